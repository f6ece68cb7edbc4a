/*
 * Lets the user erase parts of the picked image by touch. An EraserView clears discs in a
 * screen-sized working bitmap, placed above the finger by a distance set on one slider and sized
 * by a second slider. The view's constructor sets the static sourceBitmap from
 * Home_bkgEraser.pickedBitmap, allocates workBitmap and binds the activity's canvas field to it,
 * so each new view starts from the unedited image. Toolbar clicks switch between erase mode and
 * zoom mode, where touches pan and pinch instead of erasing; other buttons reset, undo to a stored
 * snapshot, save workBitmap as a PNG, or open Feather_Effect. Counted actions and entry to the
 * screen can show an interstitial ad.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({"ClickableViewAccessibility"})
public class BkgEraser extends Activity implements OnClickListener {

    // Set from Home_bkgEraser.pickedBitmap by each EraserView constructor; its width and height
    // set the size of every undo snapshot and so of the bitmap undo restores.
    public static Bitmap sourceBitmap;
    // The edited image and the bitmap that save writes. It starts screen-sized with the source
    // drawn at its top-left corner, and undo replaces it with a source-sized snapshot. ARGB_8888
    // gives it an alpha channel, so cleared pixels become transparent in the saved PNG.
    public static Bitmap workBitmap;
    // Decoded from R.drawable.glass again on each EraserView construction.
    public static Bitmap glassBitmap;
    String appFolderName;
    Button saveButton;
    Button resetButton, recoverButton, undoButton;
    // Drawing target bound to workBitmap, through which all erasing happens; the EraserView
    // constructor and undo both rebind it, because erasing through it after workBitmap is replaced
    // would change a bitmap no longer shown or saved.
    Canvas canvas;
    ImageView resetImageButton, undoMainButton;
    EraserView eraserView;
    SeekBar offsetSeekBar, radiusSeekBar;
    // Vertical distance in bitmap pixels from the finger up to the erase centre, 0..200 through
    // the offset slider; the default equals that slider's initial progress.
    int circleOffset = 100;
    // Radius in bitmap pixels of each cleared disc, 0..50 through the radius slider.
    int circleRadius = 20;
    FrameLayout canvasContainer;
    int unusedValue = 0;
    // Preview area with the sample circle; a slider change shows it, and any toolbar click or
    // touch on the image hides it again.
    FrameLayout offsetLayout;
    ImageView aboveCircle, belowCircle;
    LinearLayout.LayoutParams canvasLayoutParams;
    // One full bitmap copy per stroke; only the newest MAX_UNDO are kept, so memory stays bounded.
    public ArrayList<Bitmap> undoHistory = new ArrayList<>();
    static final int MAX_UNDO = 10;
    ImageView nextButton, transparentButton, zoomButton, transparentImage;
    // True routes touches to panning and pinching, because onTouch then declines them; false makes
    // touches erase.
    boolean zoomMode = false;
    // Counts toolbar actions for ad pacing; it only ever increases.
    int actionCount = 0;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_second);
        appFolderName = getResources().getString(R.string.app_name);

        offsetLayout = findViewById(R.id.layout_offset_demo);
        transparentImage = findViewById(R.id.img_transperent);
        nextButton = findViewById(R.id.img_next);
        resetImageButton = findViewById(R.id.img_reset);
        zoomButton = findViewById(R.id.img_zoom);
        transparentButton = findViewById(R.id.img_transperent_btn);
        undoMainButton = findViewById(R.id.img_undo_main);

        saveButton = findViewById(R.id.btn_save);
        resetButton = findViewById(R.id.btn_reset);
        recoverButton = findViewById(R.id.btn_recover);
        undoButton = findViewById(R.id.btn_undo);

        offsetSeekBar = findViewById(R.id.offset_seekBar);
        radiusSeekBar = findViewById(R.id.radius_seekBar);

        aboveCircle = findViewById(R.id.above_circle);
        belowCircle = findViewById(R.id.bellow_circle);


        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        resetImageButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        transparentButton.setOnClickListener(this);
        undoMainButton.setOnClickListener(this);

        // Dimmed icons read as unselected; onClick brightens the one for the current mode.
        nextButton.setAlpha(0.7f);
        resetImageButton.setAlpha(0.7f);
        undoMainButton.setAlpha(0.7f);
        zoomButton.setAlpha(0.7f);

        canvasContainer = findViewById(R.id.ln1);
        // The container and the eraser view take the full screen size from ScreenUtils, the same
        // size as workBitmap, so at scale 1 one bitmap pixel is one view pixel.
        canvasLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.screenWidth,
                ScreenUtils.screenHeight, 1.0f);
        canvasLayoutParams.topMargin = 20;
        canvasContainer.setLayoutParams(canvasLayoutParams);
        eraserView = new EraserView(this);
        eraserView.setLayoutParams(canvasLayoutParams);
        canvasContainer.addView(eraserView);
        eraserView.setScaleType(ImageView.ScaleType.MATRIX);

        // Progress is set before the listeners are attached, so these calls do not reposition the
        // preview circle.
        offsetSeekBar.setMax(200);
        radiusSeekBar.setMax(50);
        offsetSeekBar.setProgress(100);
        radiusSeekBar.setProgress(20);

        // First preview circle: 20 by 20 with a bottom margin of half the offset, 50 pixels; after
        // a slider moves, the listeners size it differently.
        FrameLayout.LayoutParams aboveParams = new FrameLayout.LayoutParams(circleRadius,
                circleRadius, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        aboveParams.bottomMargin = circleOffset / 2;
        aboveCircle.setLayoutParams(aboveParams);

        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                circleOffset = progress;
                if (offsetLayout.getVisibility() == View.GONE) {
                    offsetLayout.setVisibility(View.VISIBLE);
                }
                // The preview circle is 1.5 times the radius in width and height, so radius 20
                // gives 30 pixels, and it sits circleOffset pixels above the bottom of the preview
                // area.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        circleRadius + (circleRadius / 2),
                        circleRadius + (circleRadius / 2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                params.bottomMargin = circleOffset;
                aboveCircle.setLayoutParams(params);
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                circleRadius = progress;
                if (offsetLayout.getVisibility() == View.GONE) {
                    offsetLayout.setVisibility(View.VISIBLE);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        circleRadius + (circleRadius / 2),
                        circleRadius + (circleRadius / 2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // Here the margin is also reduced by half the radius, so offset 100 with radius 20
                // gives 90.
                params.bottomMargin = circleOffset - (circleRadius / 2);
                aboveCircle.setLayoutParams(params);
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // This entry attempt is separate from actionCount.
        showInterstitialAd();
    }

    // Shows the interstitial only when the shared helper exists and its ad has finished loading;
    // otherwise it does nothing and nothing is kept for later.
    private static void showInterstitialAd() {
        if (AdManager.adHelper != null) {
            if (AdManager.adHelper.interstitialAd.isLoaded()) {
                AdManager.adHelper.showInterstitial();
            }
        }
    }

    // Each click first hides the slider preview and dims all icons, so only the button chosen
    // below ends up bright; a bright transparent button marks erase mode.
    public void onClick(View view) {
        if (offsetLayout.getVisibility() == View.VISIBLE) {
            offsetLayout.setVisibility(View.GONE);
        }
        nextButton.setAlpha(0.7f);
        resetImageButton.setAlpha(0.7f);
        undoMainButton.setAlpha(0.7f);
        zoomButton.setAlpha(0.7f);
        transparentButton.setAlpha(0.7f);
        switch (view.getId()) {
            case R.id.img_next:
                actionCount++;
                countActionForAd();
                zoomMode = false;
                transparentButton.setAlpha(1.0f);
                startActivity(new Intent(this, Feather_Effect.class));
                break;
            case R.id.img_reset:
                actionCount++;
                countActionForAd();
                zoomMode = false;
                transparentButton.setAlpha(1.0f);
                // A new EraserView rebuilds sourceBitmap, workBitmap and canvas from the picked
                // bitmap, so all erasing is lost; undoHistory belongs to the activity and keeps
                // its entries.
                eraserView = new EraserView(this);
                canvasContainer.removeAllViews();
                canvasContainer.addView(eraserView);
                break;
            case R.id.btn_save:
                actionCount++;
                countActionForAd();

                // Saves into a folder named after the app at the external storage root. mkdirs
                // failure is not checked, so the stream open may fail and the save is skipped
                // with a notice.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + appFolderName);
                if (!file.exists())
                    file.mkdirs();

                // Day-first timestamp to the second, so two saves in the same second get the same
                // name and the later one overwrites the file.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
                String format = dateFormat.format(new Date());

                String file_name = "IMG_" + format + ".png", extr = file.getAbsolutePath();
                File imageFile = new File(extr + "/" + file_name);
                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Log.e("path...", imageFile.getAbsolutePath() + "---ostream-- : " + ostream + "---bitmap---- : " + workBitmap);
                // A null stream means the file could not be opened; the save then stops with a
                // notice instead of compressing.
                if (ostream != null) {
                    // PNG is lossless, so the quality argument has no effect and the transparency
                    // from erasing is kept.
                    workBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    try {
                        ostream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BkgEraser.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Asks the media scanner to index the new file so that gallery apps can list it.
                MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public final void onScanCompleted(String path, Uri uri) {
                                new StringBuilder("Scanned ").append(path).append(":");
                                new StringBuilder("-> uri=").append(uri);
                            }
                        });
                Toast.makeText(BkgEraser.this, "Image Save", Toast.LENGTH_SHORT).show();
                break;
            // The same rebuild as img_reset, but zoomMode is left unchanged and every icon stays
            // dimmed.
            case R.id.btn_reset:
                actionCount++;
                countActionForAd();
                eraserView = new EraserView(this);
                canvasContainer.removeAllViews();
                canvasContainer.addView(eraserView);
                break;
            case R.id.btn_undo:
                actionCount++;
                countActionForAd();
                eraserView.undo();
                break;

            // Zoom mode: touches now pan and pinch the view instead of erasing.
            case R.id.img_zoom:
                actionCount++;
                countActionForAd();
                view.setAlpha(1.0f);
                zoomMode = true;
                break;
            case R.id.img_transperent_btn:
                actionCount++;
                countActionForAd();
                view.setAlpha(1.0f);
                zoomMode = false;
                break;
            case R.id.img_undo_main:
                actionCount++;
                countActionForAd();
                zoomMode = false;
                transparentButton.setAlpha(1.0f);
                eraserView.undo();
                break;
        }
    }

    // Shows an interstitial on every fourth counted action.
    private void countActionForAd() {
        // For example, actions 4, 8 and 12 try the ad, and actions 1 to 3 do not.
        if (actionCount != 0 && actionCount % 4 == 0) {
            showInterstitialAd();
        }
    }

    // ImageView that shows workBitmap under a pan and zoom transform and erases it on touch.
    // Because construction replaces the activity's sourceBitmap, workBitmap and canvas, only the
    // newest instance edits the image that is saved.
    public final class EraserView extends ImageView implements OnTouchListener {

        private float imageX;
        private float imageY;
        /**
         * Zoom factor, held within 1..10 by ScaleListener; with focusX, focusY, offsetX and
         * offsetY it forms the transform used in onDraw.
         */
        private float scale = 1.0f;
        private float focusX;
        private float focusY;
        private float offsetX;
        private float offsetY;
        /**
         * Previous touch position in unscaled units, used to turn moves into pan steps.
         */
        private float lastTouchX;
        private float lastTouchY;
        /**
         * Finger position mapped back into workBitmap pixels; erasing uses it shifted up by
         * circleOffset.
         */
        private int touchX = 0;
        private int touchY = 0;
        private final Paint bitmapPaint = new Paint();
        private final Paint eraserPaint = new Paint();
        /**
         * True from touch down until up or cancel; while it is set, onDraw runs its magnifier
         * part.
         */
        private boolean showMagnifier = false;
        private int magnifierSize = 200;
        private PointF magnifierCenter;
        private Matrix magnifierMatrix;
        private BitmapShader magnifierShader;
        private ScaleGestureDetector scaleDetector;
        /**
         * Blue outline of the current erase disc; it holds at most one circle and is emptied on
         * touch up.
         */
        Path strokePath;
        Paint strokePaint;

        public EraserView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnTouchListener(this);
            magnifierCenter = new PointF(0, 0);
            magnifierMatrix = new Matrix();
            setBackgroundColor(Color.TRANSPARENT);
            sourceBitmap = Bitmap.createBitmap(Home_bkgEraser.pickedBitmap);
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // The picked bitmap is drawn unscaled at the top-left, so any part beyond the screen
            // size is cut off.
            workBitmap = Bitmap.createBitmap(ScreenUtils.screenWidth, ScreenUtils.screenHeight,
                    Bitmap.Config.ARGB_8888);

            canvas = new Canvas();
            canvas.setBitmap(workBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);

            strokePath = new Path();
            strokePaint = new Paint();

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

            // CLEAR zeroes the destination pixels wherever a shape drawn with this paint lands, so
            // each circle leaves a transparent hole whatever the paint's colour.
            eraserPaint.setAlpha(0x00);

            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint.setStrokeCap(Paint.Cap.ROUND);

            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            eraserPaint.setAntiAlias(true);

            glassBitmap = BitmapFactory.decodeResource(EraserView.this.getResources(), R.drawable.glass);
        }

        /**
         * Both modes apply the same transform, a scale about the focus and then a shift by the
         * offset. Bitmap point p therefore appears on screen at focus + scale*(p + offset -
         * focus), and onTouch and onTouchEvent invert this.
         */
        public final void onDraw(Canvas canvas) {
            if (zoomMode) {
                canvas.save();
                canvas.scale(scale, scale, focusX, focusY);
                canvas.translate(offsetX, offsetY);

                canvas.drawBitmap(workBitmap, 0, 0, bitmapPaint);
            } else {
                Log.e(">>>>>>>>>>  OnDraw", "Method Called");
                canvas.save();
                canvas.scale(scale, scale, focusX, focusY);
                canvas.translate(offsetX, offsetY);

                canvas.drawBitmap(workBitmap, 0, 0, bitmapPaint);

                // Erase on the working bitmap, shifted up by the offset so the finger does not cover it
                BkgEraser.this.canvas.drawCircle((float) touchX, (float) (touchY - circleOffset),
                        (float) circleRadius, eraserPaint);
                // The outline is drawn on the transformed canvas, so it lines up with the disc
                // just cleared.
                canvas.drawPath(strokePath, strokePaint);

                // While a touch is down, a clamped shader over workBitmap, scaled 2x around the
                // erase centre, is installed on bitmapPaint, and a 10-pixel blue ring marks the
                // finger itself.
                if (showMagnifier) {
                    magnifierShader = new BitmapShader(workBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    bitmapPaint.setShader(magnifierShader);
                    magnifierMatrix.reset();
                    magnifierMatrix.postScale(2.0f, 2.0f, magnifierCenter.x, magnifierCenter.y);
                    bitmapPaint.getShader().setLocalMatrix(magnifierMatrix);
                    canvas.drawCircle((float) touchX, (float) touchY, 10.0f, strokePaint);
                }
            }
            // Closes the save() of whichever branch ran, so the transform does not carry into
            // later drawing on this canvas.
            canvas.restore();
        }

        /**
         * Reached only in zoom mode: otherwise onTouch returns true, and a touch listener that
         * consumes an event keeps it from onTouchEvent. The scale detector sees every event first,
         * and while a pinch is in progress a move only updates the stored position.
         */
        public final boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Inverts the draw transform; with scale 2, focusX 100 and offsetX 10, a touch
                    // at x 300 gives f1 = 100 and imageX = 190.
                    float f1 = (event.getX() - focusX) / scale;
                    float f2 = (event.getY() - focusY) / scale;
                    imageX = (f1 - offsetX) + focusX;
                    imageY = (f2 - offsetY) + focusY;

                    lastTouchX = f1;
                    lastTouchY = f2;
                    break;
                case MotionEvent.ACTION_MOVE:
                    f1 = (event.getX() - focusX) / scale;
                    f2 = (event.getY() - focusY) / scale;
                    imageX = (f1 - offsetX) + focusX;
                    imageY = (f2 - offsetY) + focusY;
                    // Pan step in unscaled units: a 40-pixel drag at scale 2 adds 20 to the
                    // offset, and the scale in onDraw turns that back into 40 on screen, so the
                    // image follows the finger.
                    if (!scaleDetector.isInProgress()) {
                        float deltaX = f1 - lastTouchX;
                        float deltaY = f2 - lastTouchY;
                        offsetX += deltaX;
                        offsetY = (deltaY) + offsetY;
                        invalidate();
                    }
                    // Updated during a pinch as well, so the first move after the pinch does not
                    // jump by the distance the fingers travelled.
                    lastTouchX = f1;
                    lastTouchY = f2;
                    break;
                case MotionEvent.ACTION_UP:
                    f1 = (event.getX() - focusX) / scale;
                    f2 = (event.getY() - focusY) / scale;
                    imageX = (f1 - offsetX) + focusX;
                    imageY = (f2 - offsetY) + focusY;
                    // Zeroed on lift; the next ACTION_DOWN sets them again before any move reads
                    // them.
                    lastTouchX = 0;
                    lastTouchY = 0;
                    invalidate();
                    break;
                default:
                    break;
            }
            // Always consumes the event so the detector keeps receiving the rest of the gesture.
            return true;
        }

        /**
         * Returning false in zoom mode passes the event on to onTouchEvent; in erase mode every
         * event is consumed here.
         */
        public final boolean onTouch(View view, MotionEvent event) {
            if (offsetLayout.getVisibility() == View.VISIBLE) {
                offsetLayout.setVisibility(View.GONE);
            }

            if (zoomMode) {
                return false;
            } else {
                float f1 = (event.getX() - focusX) / scale;
                float f2 = (event.getY() - focusY) / scale;
                // The same inverse mapping as onTouchEvent, truncated to whole bitmap pixels.
                touchX = (int) ((f1 - offsetX) + focusX);
                touchY = (int) ((f2 - offsetY) + focusY);

                // getAction is compared without masking, so actions of additional fingers match no
                // case here, yet they still erase at the first finger's position below.
                switch (event.getAction()) {
                    // The snapshot is a crop at 0,0 with the size of sourceBitmap, so the source
                    // must fit inside workBitmap or createBitmap throws.
                    case MotionEvent.ACTION_DOWN:
                        // Snapshot for undo before the stroke starts
                        Bitmap bitmap = Bitmap.createBitmap(workBitmap, 0, 0, sourceBitmap.getWidth(),
                                sourceBitmap.getHeight());
                        undoHistory.add(bitmap);
                        if (undoHistory.size() > MAX_UNDO) undoHistory.remove(0);
                        break;
                    default:
                        break;
                }


                // Every event, including up and cancel, clears one disc at the offset point;
                // onDraw clears the same disc again, which changes nothing more.
                BkgEraser.this.canvas.drawCircle((float) touchX, (float) (touchY - circleOffset),
                        (float) circleRadius, eraserPaint);

                strokePath.reset();
                strokePath.addCircle((float) touchX, (float) (touchY - circleOffset),
                        (float) circleRadius, android.graphics.Path.Direction.CW);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        strokePath.reset();
                        break;
                    default:
                        break;
                }
                // The magnifier centres on the erase point, not on the finger.
                magnifierCenter.x = (float) touchX;
                magnifierCenter.y = (float) (touchY - circleOffset);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showMagnifier = true;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        showMagnifier = true;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        showMagnifier = false;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        showMagnifier = false;
                        invalidate();
                        break;
                    default:
                        break;
                }
                invalidate();
            }
            return true;
        }

        /**
         * With an empty history it returns and changes nothing. Otherwise it resets the view
         * transform to identity and the touch point to 0,0, and makes the newest snapshot the new
         * workBitmap. It then removes that entry and rebinds the activity canvas, so later erasing
         * edits the restored image, which has the source's size rather than the screen's.
         */
        public final void undo() {
            Log.e(">>>>>>>>> canvasesBitmap.size()", undoHistory.size() + "");
            int i = 0;
            if (undoHistory.size() <= 0) {
                return;
            }
            touchX = i;
            touchY = i;
            scale = 1.0f;
            focusX = 0.0f;
            focusY = 0.0f;
            offsetX = 0.0f;
            offsetY = 0.0f;

            workBitmap = Bitmap.createBitmap(undoHistory.get(undoHistory.size() - 1),
                    i, i, sourceBitmap.getWidth(), sourceBitmap.getHeight());

            undoHistory.remove(undoHistory.size() - 1);
            canvas = new Canvas();
            canvas.setBitmap(workBitmap);

            eraserView.draw(canvas);
            eraserView.invalidate();
        }

        /**
         * Multiplies the running scale by each step's factor and clamps it, so a factor of 1.5 at
         * scale 8 gives 12, which is held at 10; the focus follows the pinch midpoint at every
         * step.
         */
        private final class ScaleListener extends SimpleOnScaleGestureListener {
            private ScaleListener() {
            }

            public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                scale = scale * scaleGestureDetector.getScaleFactor();
                focusX = scaleGestureDetector.getFocusX();
                focusY = scaleGestureDetector.getFocusY();
                scale = Math.max(1.0f, Math.min(scale, 10.0f));
                invalidate();
                return true;
            }
        }
    }
}
