/*
 * The bitmap comes from Home_bkgEraser.pickedBitmap when the view is built, or later from
 * loadBitmap. It is drawn unscaled at the top-left, so a touch point is also the bitmap pixel
 * under it. Touch events append points to the shared list, and onDraw strokes them as a red path
 * that is closed once the outline is finished.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picked bitmap at its own size and lets the finger trace an outline over it. Lifting
 * the finger after at least three points closes the outline and opens Feather_Effect, which cuts
 * the bitmap along it.
 */
public class SomeView extends View {

    /**
     * Public and static, so the outline and bitmap stay readable from other classes after the
     * finger lifts; building a new SomeView resets the list and rebinds the bitmap.
     */
    public static Bitmap bitmap;
    public static List<Point> points;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;
    private boolean closed;

    public SomeView(Context context) {
        this(context, null);
    }

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bitmap = Home_bkgEraser.pickedBitmap;
        points = new ArrayList<>();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5f);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setColor(Color.RED);
    }

    /**
     * Replaces the bitmap and discards any outline, so the next touch starts a new one.
     */
    public void loadBitmap(Bitmap bitmap, Context context) {
        SomeView.bitmap = bitmap;
        this.context = context;
        points.clear();
        closed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.isEmpty()) {
            return;
        }
        Path outline = new Path();
        outline.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            outline.lineTo(points.get(i).x, points.get(i).y);
        }
        if (closed) {
            outline.close();
        }
        canvas.drawPath(outline, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            // A new touch always starts a fresh outline and drops the last one.
            case MotionEvent.ACTION_DOWN:
                points.clear();
                closed = false;
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                // Three points are the fewest that enclose an area. A tap gives only DOWN and UP,
                // which is two points, so it is cleared without opening the next screen.
                if (points.size() >= 3) {
                    closed = true;
                    context.startActivity(new Intent(context, Feather_Effect.class));
                } else {
                    points.clear();
                }
                break;
        }
        invalidate();
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }
}
