/*
 * Erases a static buffer bitmap by touch. As the finger moves, 30-pixel clearing discs are drawn
 * into bufferBitmap and the path grows; on lift the whole path is stroked into the buffer with a
 * 40-pixel clearing paint. Path, paints, canvas, buffer and undo list are static, so all instances
 * share them. bufferBitmap must be assigned before layout because onSizeChanged rescales it, and
 * MainActivity.drawingView must be set before touches arrive.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

@SuppressLint({"AppCompatCustomView"})
public class DrawingView extends ImageView {

    public static Path drawPath;
    public static Paint drawPaint;
    public static Paint clearPaint;
    public static Canvas bufferCanvas;
    public static Bitmap bufferBitmap;
    // Width of the committed stroke, read once when the two-argument constructor builds drawPaint.
    public static float strokeWidth = 40;
    public static ArrayList<Bitmap> undoHistory = new ArrayList<>();
    static final int MAX_UNDO = 10;
    private final Paint bitmapPaint = new Paint();
    private final Paint eraserPaint = new Paint();
    Matrix imageMatrix = new Matrix();
    int viewHeight;
    int viewWidth;
    int strokeColor = 0x00000000;
    public int screenWidth, screenHeight;
    float lastX = 0;
    float lastY = 0;

    private int paintAlpha = 0x00;

    // Only this constructor, which XML inflation uses, builds the shared path and paints; the
    // other two leave them unset or as an earlier instance left them.
    public DrawingView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(strokeColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(strokeWidth);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes the stroke leave transparency wherever it is drawn, so its colour has no
        // effect.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        drawPaint.setColor(0x00000000);
        clearPaint.setColor(0x00000000);

        eraserPaint.setAlpha(0x00);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
    }

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rescales the existing buffer to viewWidth+1 by viewHeight+1, taken from the fields, and
        // binds a fresh canvas to the result.
        bufferBitmap = Bitmap.createScaledBitmap(bufferBitmap, this.viewWidth + 1,
                this.viewHeight + 1, true);
        bufferCanvas = new Canvas(bufferBitmap);
    }

    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bufferBitmap, 0.0f, 0.0f, clearPaint);
        // The live path is drawn over the buffer, so a stroke in progress shows before ACTION_UP
        // commits it.
        canvas.drawPath(drawPath, drawPaint);

    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.e(">>>>getalph drawing view", getPaintAlpha() + "");
        DrawingView drawingView = MainActivity.drawingView;
        lastX = 0;
        lastY = 0;
        float f1 = motionEvent.getX();
        float f2 = motionEvent.getY();

        // The action is compared without masking. Pointer actions for the first finger are
        // accepted and ignored, while cancel and any unmatched action return false without a
        // redraw.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores a copy, so later erasing on the live bitmap leaves this entry as it was;
                // only the newest MAX_UNDO entries are kept.
                undoHistory.add(bufferBitmap.copy(Bitmap.Config.ARGB_8888, false));
                if (undoHistory.size() > MAX_UNDO) undoHistory.remove(0);
                drawPath.moveTo(f1, f2);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Immediate feedback: a 30-pixel disc is cleared at each move point, and the wider
                // committed stroke follows on lift.
                bufferCanvas.drawCircle(f1, f2, 30.0f, eraserPaint);
                drawPath.lineTo(f1, f2);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(f1, f2);
                // Commit: the stroke is drawn into the buffer with the 40-pixel clearing paint,
                // and the path is emptied for the next stroke.
                bufferCanvas.setBitmap(bufferBitmap);
                bufferCanvas.drawColor(0x00000000);
                bufferCanvas.drawPath(drawPath, drawPaint);

                bufferBitmap = Bitmap.createScaledBitmap(bufferBitmap, bufferBitmap.getWidth(),
                        bufferBitmap.getHeight(), true);
                bufferCanvas = new Canvas(bufferBitmap);
                drawPath.reset();
                break;
            default:
                return false;
        }
        // Applies this instance's identity matrix, which this class never changes, to the view
        // held by MainActivity.
        drawingView.setImageMatrix(this.imageMatrix);
        invalidate();
        return true;
    }

    // Scales paintAlpha from 0..255 to 0..40 with rounding, so 255 gives 40 and 128 gives 20.
    public int getPaintAlpha() {
        return Math.round(((float) this.paintAlpha / 255) * 40);
    }
}
