/*
 * fitImage scales the drawable uniformly to fit, centres it and resets zoom to 1 whenever the
 * drawable or the view size changes. Pinches go through the scale detector, which scales the image
 * matrix about the focus point, and single-finger moves translate the same matrix. zoom tracks the
 * scale relative to that fit, so it can be clamped between minZoom and maxZoom.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image centred, then lets two fingers zoom it between the minimum and
 * maximum zoom (relative to that fit) and one finger pan it.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The matrix already holds the old zoom, so it is scaled by the ratio.
                        // Zoom 2.8 with factor 1.2 gives 3.36, which is held at 3, so the matrix
                        // scales by 3 / 2.8, about 1.07, around the fingers' focus.
                        float newZoom = Math.max(minZoom,
                                Math.min(maxZoom, zoom * detector.getScaleFactor()));
                        Matrix matrix = new Matrix(getImageMatrix());
                        matrix.postScale(newZoom / zoom, newZoom / zoom,
                                detector.getFocusX(), detector.getFocusY());
                        zoom = newZoom;
                        setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    /**
     * New limits apply from the next pinch step; the current zoom is not clamped again.
     */
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, and onSizeChanged fits the image once the size is known.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio: a 400 by 200 image in an 800 by 800 view scales by 2 to
        // 800 by 400 and moves down 200.
        matrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can follow pinches across pointers.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, the pan reference moves to a finger still down, so the
                // next single-finger move does not jump by the gap between the two.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only with one pointer and no pinch in progress keeps the two gestures
                // from fighting.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
