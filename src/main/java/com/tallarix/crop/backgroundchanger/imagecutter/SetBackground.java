/*
 * Lets the user place the processed cutout from Feather_Effect.effectBitmap over a background
 * chosen from the gallery or taken with the camera. The cutout can be dragged, pinch-scaled and
 * rotated with touch, and its opacity can be changed. Next flattens both layers into one bitmap,
 * stores it in the media store and opens Filter with its location. Touch events share imageMatrix
 * and savedMatrix across a gesture. photoDirectory and photoFileName carry the camera target from
 * the click to the result, and are kept in saved instance state so a recreated screen can still
 * find the photo.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SetBackground extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Request code for the gallery pick. CAMERA_REQUEST (1888) differs, so onActivityResult can
	 * tell the two results apart.
	 */
	int PICK_REQUEST_CODE = 1;

	ImageView imgBackground;
	ImageView imgTrance;
	ImageView nextButton, selectBgButton, cameraButton, opacityButton;

	SeekBar opacitySeekBar;

	TextView headerText;

	/**
	 * imageMatrix is the transform applied to the overlay. savedMatrix snapshots it when a gesture
	 * starts, and each move rebuilds from that snapshot plus the total change so far rather than
	 * adding up per-event deltas.
	 */
	Matrix imageMatrix = new Matrix();

	Matrix savedMatrix = new Matrix();
	Matrix baseMatrix = new Matrix();

	/**
	 * selectedBitmap holds the last chosen background and capturedBitmap the composite made on
	 * Next; both are static, so they outlive this activity instance.
	 */
	public static Bitmap selectedBitmap, capturedBitmap;

	/**
	 * Gesture state: 0 is idle, 1 is a one-finger drag, 2 is a two-finger scale and rotate.
	 */
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDistance = 1f;
	/**
	 * Non-null only while a second finger is down; ACTION_MOVE uses this as the signal to apply
	 * rotation.
	 */
	float[] pointerCoords = null;
	float oldRotation = 0.0f;
	float newRotation = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_background);
		// A screen destroyed while the camera was open gets back the photo's path.
		if (savedInstanceState != null) {
			photoDirectory = savedInstanceState.getString("photoDirectory");
			photoFileName = savedInstanceState.getString("photoFileName");
		}

		imgBackground = (ImageView) findViewById(R.id.img_background);
		imgTrance = (ImageView) findViewById(R.id.img_trance);

		nextButton = (ImageView) findViewById(R.id.img_next);
		selectBgButton = (ImageView) findViewById(R.id.img_select_bg);
		cameraButton = (ImageView) findViewById(R.id.img_camera);
		opacityButton = (ImageView) findViewById(R.id.img_opacity);

		headerText = (TextView) findViewById(R.id.tvHeader);

		headerText.setText("Set Background");

		opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);

		imgTrance.setOnTouchListener(this);

		nextButton.setOnClickListener(this);
		selectBgButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		opacityButton.setOnClickListener(this);

		// If Feather_Effect.effectBitmap is null here, the overlay is simply empty.
		imgTrance.setImageBitmap(Feather_Effect.effectBitmap);

		// A range of 0–10 starting at 10 gives opacity steps of 0.1, with the overlay fully opaque
		// at first.
		opacitySeekBar.setMax(10);
		opacitySeekBar.setProgress(10);

		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// For example, progress 7 gives alpha 0.7.
				imgTrance.setAlpha((float) ((float) progress / 10));

			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {

			}

		});

		// The interstitial is shown only when the helper exists and an ad has already loaded;
		// otherwise the screen opens without waiting for one.
		if (AdManager.adHelper != null) {
			if (AdManager.adHelper.interstitialAd.isLoaded()) {
				AdManager.adHelper.showInterstitial();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The picked URI is decoded at full size. On IOException the background is left as it was.
		if (requestCode == PICK_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();

					try {
						selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						imgBackground.setAdjustViewBounds(true);
						imgBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imgBackground.setImageBitmap(selectedBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}
		}

		// Because EXTRA_OUTPUT was given, the photo location is rebuilt from photoDirectory and
		// photoFileName rather than read from data.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

			Uri uri = getCameraImageUri();

			try {
				selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

				imgBackground.setAdjustViewBounds(true);
				imgBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgBackground.setImageBitmap(selectedBitmap);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		ImageView thisView = (ImageView) view;

		// Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Save the current matrix and start point for dragging
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Set the old distance
			oldDistance = SetBackground.spacing(event);

			// If the second finger lands within 10 px, touchMode stays 1 and later moves keep
			// translating, because a ratio from so small a distance would jump.
			if (oldDistance > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
			}
			// Lets also set some points and rotation values
			pointerCoords = new float[4];

			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);

			oldRotation = SetBackground.calculateRotation(event);
			break;
		// Lifting any finger ends the gesture. A remaining finger does nothing until every finger
		// is lifted and a new ACTION_DOWN arrives.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a down at (100,200) and a move to (130,180) translate the snapshot by
			// (30,-20).
			if (touchMode == 1) {
				// Dragging mode handling
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (touchMode == 2 && event.getPointerCount() == 2) {
				float newDistance = SetBackground.spacing(event);

				imageMatrix.set(savedMatrix);

				if (newDistance > 10f) {
					// For example, fingers 100 px apart at the start and 150 px now give scale 1.5
					// about the midpoint fixed at gesture start.
					float scale = newDistance / oldDistance;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				if (pointerCoords != null) {
					// The difference is the total turn since the second finger landed. It pivots
					// on the view centre, not the finger midpoint.
					newRotation = SetBackground.calculateRotation(event);

					// Get rotation difference and set it according to center
					// of view
					float rotation = newRotation - oldRotation;
					imageMatrix.postRotate(rotation, thisView.getMeasuredWidth() / 2, thisView.getMeasuredHeight() / 2);
				}
			}
			break;
		}

		// This runs after every event, so down and up events also reapply the current matrix.
		thisView.setImageMatrix(imageMatrix);

		return true;
	}

	/**
	 * Euclidean distance between the first two pointers; for example, (0,0) and (30,40) give 50.
	 * The event must hold at least two pointers.
	 */
	private static float spacing(MotionEvent event) {

		// ...Calculate the distance between the points from the event
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0.
	 */
	private static float calculateRotation(MotionEvent event) {

		// Get the y distance and x distance of the touch pointers
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);

		// Calculate the degrees between the points and return the value
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.img_next:

			// layout_bg holds both layers at their current transform and alpha. The cache is
			// copied before destroyDrawingCache releases it.
			FrameLayout layout = (FrameLayout) findViewById(R.id.layout_bg);
			layout.setDrawingCacheEnabled(true);
			layout.buildDrawingCache();
			capturedBitmap = Bitmap.createBitmap(layout.getDrawingCache());
			layout.destroyDrawingCache();

			Context inContext = getApplicationContext();
			Bitmap inImage = capturedBitmap;

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			File f = Environment.getExternalStorageDirectory();

			if (f != null) {
				File file = new File(f, "DCIM/Camera");
				if (!file.exists()) {
					file.mkdirs(); // create path if necessary
				}

			}

			// Writes the bitmap into the media store and returns its content URI as a string, or
			// null on failure, which leads to the else branch below.
			String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

			Uri imagePath = path != null ? Uri.parse(path) : null;

			if (imagePath != null) {

				Intent i = new Intent(SetBackground.this, Filter.class);

				// The content URI is turned into a file path through the DATA column. If that
				// lookup throws, the URI itself is passed with realPath false, so Filter receives
				// under "image" either a String path or a Uri.
				try (Cursor c = this.getContentResolver().query(imagePath, null, null, null, null)) {

					c.moveToFirst();
					String imgPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

					i.putExtra("image", imgPath);
					i.putExtra("realPath", true);
				} catch (Exception e) {

					e.printStackTrace();

					i.putExtra("image", imagePath);
					i.putExtra("realPath", false);
				}

				startActivity(i);

			} else {

				Log.e("Error", "Error wile fetching image from gallery");
			}

			break;
		case R.id.img_select_bg:

			// The result comes back to onActivityResult under PICK_REQUEST_CODE.
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, PICK_REQUEST_CODE);

			break;

		case R.id.img_camera:

			// Both fields must be set before getCameraImageUri is called, and the same values are
			// read again when the camera result arrives. The name is the current millisecond count
			// plus ".png".
			photoDirectory = Environment.getExternalStorageDirectory().toString();
			photoFileName = System.currentTimeMillis() + PNG_EXTENSION;
			android.content.Intent intentCamera = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, getCameraImageUri());
			startActivityForResult(intentCamera, CAMERA_REQUEST);

			break;

		case R.id.img_opacity:

			// Each tap switches the slider between shown and gone.
			if (opacitySeekBar.getVisibility() == View.VISIBLE)
				opacitySeekBar.setVisibility(View.GONE);
			else
				opacitySeekBar.setVisibility(View.VISIBLE);

			break;

		}

	}

	final static int CAMERA_REQUEST = 1888;
	final static String PNG_EXTENSION = ".png";
	String photoDirectory;
	String photoFileName;

	/**
	 * Keeps the camera target so that a screen destroyed while the camera was open can still
	 * locate the photo.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoDirectory", photoDirectory);
		outState.putString("photoFileName", photoFileName);
	}

	/**
	 * A file URI built from photoDirectory and photoFileName, so the camera click must have set
	 * them first.
	 */
	private Uri getCameraImageUri() {
		return Uri.fromFile(new File(photoDirectory, photoFileName));
	}

}
