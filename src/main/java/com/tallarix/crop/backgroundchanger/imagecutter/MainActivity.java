/*
 * Loads the blur_img drawable, sizes the DrawingView to it, and fills the static path, brush,
 * buffer and bitmap history that DrawingView draws with. The brush clears pixels instead of
 * painting them, so strokes on DrawingView.bufferBitmap leave transparent holes. onCreate has to
 * finish this setup before the view is used. The Save button writes the current buffer into a
 * folder named after the app on external storage and then has the media scanner index it.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Eraser screen over a blurred drawable: sets up the DrawingView size and brush, and saves the
 * buffer bitmap as a PNG.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static so other code can reach the live view; onDestroy clears it so a finished screen's
	 * view is not kept.
	 */
	public static DrawingView drawingView;
	Button btnSave;
	ImageView transparentImage;
	LinearLayout contentLayout;
	Bitmap sourceBitmap;
	/**
	 * Name of the output folder, taken from the app name.
	 */
	String folderName;

	/**
	 * Size of the copy that the blur pass below works on.
	 */
	int scaledHeight;
	int scaledWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		folderName = getResources().getString(R.string.app_name);
		transparentImage = (ImageView) findViewById(R.id.img_transperent);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		// Saving writes to external storage, so write access is asked for, again after a refusal.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this,
						"Storage access is required.",
						Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					101);
		}

		contentLayout = (LinearLayout) findViewById(R.id.ln1);

		drawingView = (DrawingView) findViewById(R.id.DrawingView);

		// This one decoded bitmap becomes both the drawing buffer and the base of the undo
		// history.
		sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_img);

		int maxWidth = sourceBitmap.getWidth();
		int maxHeight = sourceBitmap.getHeight();


		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawingView.getLayoutParams();


		// maxWidth and maxHeight are read from this same bitmap, so the chosen layout size ends up
		// equal to the bitmap's own size.
		if (sourceBitmap.getHeight() < maxHeight && sourceBitmap.getWidth() < maxWidth) {


			params.height = sourceBitmap.getHeight();

			params.width = sourceBitmap.getWidth();

		} else if (sourceBitmap.getHeight() > maxHeight && sourceBitmap.getWidth() > maxWidth) {

			params.height = maxHeight;
			params.width = maxWidth;
		} else if (sourceBitmap.getWidth() > maxWidth) {
			params.width = maxWidth;
			params.height = sourceBitmap.getHeight();
		} else {
			params.width = sourceBitmap.getWidth();
			params.height = maxHeight;
		}

		drawingView.setLayoutParams(params);

		int bitmapHeight = sourceBitmap.getHeight();
		int bitmapWidth = sourceBitmap.getWidth();
		DrawingView.bufferBitmap = sourceBitmap;
		// viewWidth and viewHeight get the same size as the layout, chosen by the same
		// comparisons.
		if (bitmapHeight < maxHeight && bitmapWidth < maxWidth) {
			drawingView.viewHeight = bitmapHeight;
			drawingView.viewWidth = bitmapWidth;
		} else if (bitmapHeight > maxHeight && bitmapWidth > maxWidth) {
			drawingView.viewHeight = maxHeight;
			drawingView.viewWidth = maxWidth;
		} else if (bitmapWidth > maxWidth) {
			drawingView.viewWidth = maxWidth;
			drawingView.viewHeight = bitmapHeight;
		} else {
			drawingView.viewWidth = bitmapWidth;
			drawingView.viewHeight = maxHeight;
		}


		// Blur effect


		if (sourceBitmap.getHeight() < maxHeight && sourceBitmap.getWidth() < maxWidth) {


			scaledHeight = sourceBitmap.getHeight();

			scaledWidth = sourceBitmap.getWidth();

		} else if (sourceBitmap.getHeight() > maxHeight && sourceBitmap.getWidth() > maxWidth) {

			scaledHeight = maxHeight;
			scaledWidth = maxWidth;
		} else if (sourceBitmap.getWidth() > maxWidth) {
			scaledWidth = maxWidth;
			scaledHeight = sourceBitmap.getHeight();
		} else {
			scaledWidth = sourceBitmap.getWidth();
			scaledHeight = maxHeight;
		}

		// The blur pass works on a filtered scaled copy. Its pixels are read into one row-major
		// array, where index y*w+x holds pixel (x, y).
		Bitmap bm2 = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
		int w = bm2.getWidth();
		int h = bm2.getHeight();

		int[] pix = new int[w * h];
		bm2.getPixels(pix, 0, w, 0, 0, w, h);

		// The step i1 halves each round: 40, 20, 10, 5, 2, 1. Each pass skips a border i1 pixels
		// wide, so all eight neighbours lie inside the image.
		int div = 40;
		// average each pixel with its 8 neighbours at a shrinking distance
		for (int i1 = div; i1 > 0; i1 /= 2) {
			for (int y = i1; y < h - i1; y++) {
				for (int x = i1; x < w - i1; x++) {
					int p1 = pix[(y - i1) * w + x - i1];
					int p2 = pix[(y - i1) * w + x + i1];
					int p3 = pix[(y - i1) * w + x];
					int p4 = pix[(y + i1) * w + x - i1];
					int p5 = pix[(y + i1) * w + x + i1];
					int p6 = pix[(y + i1) * w + x];
					int p7 = pix[(y) * w + x - i1];
					int p8 = pix[(y) * w + x + i1];

					// For each channel the eight neighbours are summed in its own bits, shifted
					// right by 3 to divide by 8 and masked back to its byte, and alpha is set to
					// 0xff. For example, a red value of 8 in every neighbour sums to 64 and gives
					// 8. The array is changed in place, so later pixels in a pass read neighbours
					// that are already averaged.
					pix[y * w + x] = (0xff0000 & p1) + (0xff0000 & p2) + (0xff0000 & p3) + (0xff0000 & p4)
							+ (0xff0000 & p5) + (0xff0000 & p6) + (0xff0000 & p7) + (0xff0000 & p8) >> 3 & 0xff0000
							| (0xff000000 | (0xff & p1) + (0xff & p2) + (0xff & p3) + (0xff & p4) + (0xff & p5)
							+ (0xff & p6) + (0xff & p7) + (0xff & p8) >> 3 & 0xff
							| (0xff00 & p1) + (0xff00 & p2) + (0xff00 & p3) + (0xff00 & p4) + (0xff00 & p5)
							+ (0xff00 & p6) + (0xff00 & p7) + (0xff00 & p8) >> 3 & 0xff00);
				}
			}
		}
		Bitmap bmout = Bitmap.createBitmap(w, h, bm2.getConfig());
		bmout.setPixels(pix, 0, w, 0, 0, w, h);


		// The brush uses CLEAR, so a stroke makes the pixels under it transparent whatever its
		// colour. Round joins and caps keep stroke edges rounded, and the width comes from
		// DrawingView.strokeWidth.
		DrawingView.drawPath = new Path();
		DrawingView.drawPaint = new Paint();
		DrawingView.drawPaint.setColor(drawingView.strokeColor);
		DrawingView.drawPaint.setAntiAlias(true);
		DrawingView.drawPaint.setStrokeWidth(DrawingView.strokeWidth);
		DrawingView.drawPaint.setStyle(Paint.Style.STROKE);
		DrawingView.drawPaint.setStrokeJoin(Paint.Join.ROUND);
		DrawingView.drawPaint.setStrokeCap(Paint.Cap.ROUND);
		DrawingView.drawPaint.setAlpha(0);
		DrawingView.drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		DrawingView.clearPaint = new Paint();
		DrawingView.drawPaint.setColor(0);
		DrawingView.drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		DrawingView.bufferBitmap = sourceBitmap;
		// The first buffer is pushed as the base entry of the bitmap history, which a recreated
		// screen starts anew.
		DrawingView.undoHistory.clear();
		DrawingView.undoHistory.add(DrawingView.bufferBitmap);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		drawingView = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_save:
			// The buffer is first shown in transparentImage and then written out.
			transparentImage.setVisibility(View.VISIBLE);
			transparentImage.setImageBitmap(DrawingView.bufferBitmap);
			// Files go to a folder named after the app at the root of external storage, created
			// when missing. The name carries the date and the time to the second, so two saves
			// within the same second write the same file.
			File direct = new File(Environment.getExternalStorageDirectory() + "/" + folderName);

			if (!direct.exists()) {
				direct.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
			String selectedOutputPath = direct.getAbsolutePath() + "/Transperent_" + timeStamp + ".png";
			final File file = new File(selectedOutputPath);
			Log.e("path...", "" + file.getAbsolutePath());
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fOut != null) {
				// PNG keeps the alpha, so erased regions are saved as transparent, also where the
				// picture was decoded as opaque.
				DrawingView.bufferBitmap.setHasAlpha(true);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				DrawingView.bufferBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// When the file cannot be opened, the save stops here, before the media scan.
				Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
				break;
			}

			// Scanning adds the new file to the media store so galleries can list it.
			MediaScannerConnection.scanFile(this,
					new String[]{file.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							new StringBuilder("Scanned ").append(path).append(":");
							new StringBuilder("-> uri=").append(uri);

						}
					});

			break;
		default:
			break;
		}

	}

}
