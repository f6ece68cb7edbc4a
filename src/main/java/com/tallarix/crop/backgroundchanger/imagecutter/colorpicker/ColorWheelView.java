/*
 * Draws an HSV color picker whose color is edited by touch. A hue and saturation disc sits in the
 * middle. The left half-ring shows the current color, and the right half-ring shades from black at
 * the top to the full-value color at the bottom, with a line and a triangular pointer marking the
 * value. One hsv array is shared by drawing, touch handling, setColor, getColor and state saving.
 * onSizeChanged must run before onDraw, because it builds the bitmap, radii and paths that drawing
 * reads.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("all")
public final class ColorWheelView extends View {

    private final int borderWidth = 2;
    private Bitmap wheelBitmap;
    private Matrix rotationMatrix;
    private Paint selectedPaint;
    private Path selectedArc;
    private Paint valuePaint;
    private Path valueArc;
    private int hueRadius;
    private Paint wheelPaint;
    private Paint pointerPaint;
    private int pointerLength;
    private Path pointerPath;
    private RectF outerRect;
    private RectF innerRect;
    private RectF indicatorRect;
    private Paint indicatorPaint; // ring around selected hue/saturation
    private final int indicatorMargin = 5;
    private final int indicatorRadius = 10;
    private final int indicatorStroke = 4;
    private Paint linePaint; // line showing selected lightness
    private float[] hsv = {0f, 0f, 1f}; // [hue, saturation, value]
    private int innerRadius;
    private int outerRadius;
    private int gap;
    private int ringWidth;
    private int padding;

    public ColorWheelView(Context context) {
        super(context);
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(borderWidth);
        indicatorPaint.setARGB(0x80, 0, 0, 0);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(borderWidth);
        pointerPaint = new Paint();
        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedArc = new Path();
        valueArc = new Path();
        pointerPath = new Path();
        outerRect = new RectF();
        innerRect = new RectF();
        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two offered sizes so the view is square; offered 600 by 800, it
        // measures 600 by 600.
        int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // draw hue wheel
        canvas.drawBitmap(wheelBitmap, x - hueRadius, y - hueRadius, null);
        // draw inner color path
        selectedPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(selectedArc, selectedPaint);
        // draw lightness gradient arc
        float[] h = {hsv[0], hsv[1], 1};
        SweepGradient valueGradient = new SweepGradient(x, y, new int[]{0xff000000, Color.HSVToColor(h), 0xffffffff}, null);
        valueGradient.setLocalMatrix(rotationMatrix);
        valuePaint.setShader(valueGradient);
        canvas.drawPath(valueArc, valuePaint);
        // draw hue and saturation indicator
        float hueRad = (float) Math.toRadians(hsv[0]);
        // The pointer sits at angle hue and distance saturation times hueRadius, negated to undo
        // the 180 degrees added in onTouchEvent; hue 180 with saturation 1 lands on the disc's
        // right edge.
        int pointerX = (int) (-Math.cos(hueRad) * hsv[1] * hueRadius) + x;
        int pointerY = (int) (-Math.sin(hueRad) * hsv[1] * hueRadius) + y;
        float indicatorWidth = 0.075f * hueRadius;
        // Shifted by half the width so the oval is centered on the point; with hueRadius 200 the
        // ring is 15 pixels across.
        pointerX -= indicatorWidth / 2;
        pointerY -= indicatorWidth / 2;
        indicatorRect.set(pointerX, pointerY, pointerX + indicatorWidth, pointerY + indicatorWidth);
        canvas.drawOval(indicatorRect, indicatorPaint);
        // draw lightness line
        float[] lightColorHSV = {0, 0, 1 - hsv[2]};
        linePaint.setColor(Color.HSVToColor(lightColorHSV));
        // Value maps to an angle from -90 to +90 degrees: 0 at the top, 0.5 at the right, 1 at the
        // bottom, which is the inverse of the touch formula.
        double lightRad = ((float) hsv[2] - 0.5f) * Math.PI;
        float sin = (float) Math.sin(lightRad);
        float cos = (float) Math.cos(lightRad);
        float lightXStart = x + cos * innerRadius;
        float lightYStart = y + sin * innerRadius;
        float lightXStop = x + cos * outerRadius;
        float lightYStop = y + sin * outerRadius;
        canvas.drawLine(lightXStart, lightYStart, lightXStop, lightYStop, linePaint);
        // draw pointer
        if (pointerLength > 0) {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            double rad = ((float) hsv[2] - 0.5f) * Math.PI;
            // The triangle's apex touches the ring's outer edge, and its base lies pointerLength
            // further out, 1.875 degrees to either side; it is filled with the current color, then
            // outlined in black.
            double arrowRad = rad + Math.PI / 96;
            double arrowRad2 = rad - Math.PI / 96;
            double radius = outerRadius;
            double x1 = Math.cos(rad) * radius;
            double y1 = Math.sin(rad) * radius;
            radius = outerRadius + pointerLength;
            double x2 = Math.cos(arrowRad) * radius;
            double y2 = Math.sin(arrowRad) * radius;
            double x3 = Math.cos(arrowRad2) * radius;
            double y3 = Math.sin(arrowRad2) * radius;
            pointerPath.reset();
            pointerPath.moveTo((float) x1 + centerX, (float) y1 + centerY);
            pointerPath.lineTo((float) x2 + centerX, (float) y2 + centerY);
            pointerPath.lineTo((float) x3 + centerX, (float) y3 + centerY);
            pointerPath.lineTo((float) x1 + centerX, (float) y1 + centerY);
            pointerPaint.setColor(Color.HSVToColor(hsv));
            pointerPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(pointerPath, pointerPaint);
            pointerPaint.setStyle(Paint.Style.STROKE);
            pointerPaint.setStrokeJoin(Paint.Join.ROUND);
            pointerPaint.setColor(0xff000000);
            canvas.drawPath(pointerPath, pointerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int x = w / 2;
        int y = h / 2;
        // All sizes are fractions of the width. For w 1000: gap 50, padding 20, pointer 40 and
        // ring 100, giving outerRadius 440, innerRadius 340 and hueRadius 290.
        gap = (w * 5) / 100;
        padding = (w * 2) / 100;
        pointerLength = (w * 4) / 100;
        ringWidth = (w * 10) / 100;
        outerRadius = x - padding - pointerLength;
        innerRadius = outerRadius - ringWidth;
        hueRadius = innerRadius - gap;
        outerRect.set(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        innerRect.set(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius);
        int hueWidth = hueRadius * 2;
        Bitmap localBitmap = Bitmap.createBitmap(hueWidth, hueWidth, Bitmap.Config.ARGB_8888);
        // Thirteen stops at 30-degree steps starting from hue 180, so the hue at a sweep angle is
        // that angle plus 180, mod 360, matching onTouchEvent; the last stop repeats the first to
        // close the circle.
        int[] colorArray = new int[13];
        float[] arrayOfFloat = new float[3];
        arrayOfFloat[1] = 1f;
        arrayOfFloat[2] = 1f;
        for (int i = 0; i < 13; i++) {
            arrayOfFloat[0] = (i * 30 + 180) % 360;
            colorArray[i] = Color.HSVToColor(arrayOfFloat);
        }
        colorArray[12] = colorArray[0];
        SweepGradient sweepGradient = new SweepGradient(hueWidth / 2, hueWidth / 2, colorArray, null);
        // White at the center fades to transparent at the rim and is drawn over the sweep, so
        // saturation rises from 0 at the center to 1 at the edge.
        RadialGradient radialGradient = new RadialGradient(hueWidth / 2, hueWidth / 2, hueRadius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(shader);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.drawCircle(hueWidth / 2, hueWidth / 2, hueRadius, wheelPaint);
        wheelBitmap = localBitmap;
        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270, x, y);
        // selectedArc is the left half-ring, filled with the current color. valueArc is the right
        // half-ring holding the value gradient. Both are rebuilt for each new size.
        selectedArc.reset();
        valueArc.reset();
        // Each path traces the outer arc and then the inner arc in the opposite direction, joined
        // by straight lines; filling closes the half-ring.
        selectedArc.arcTo(outerRect, 270, -180);
        selectedArc.arcTo(innerRect, 90, 180);
        valueArc.arcTo(outerRect, 270, 180);
        valueArc.arcTo(innerRect, 90, -180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                x = x - getWidth() / 2;
                y = y - getHeight() / 2;
                double dist = Math.sqrt(x * x + y * y);
                // Inside the disc, a touch straight above the center at half of hueRadius gives
                // atan2 of -90 degrees, so hue 90 and saturation 0.5. Touches in the gap before
                // the ring, or on the left half outside the disc, change nothing.
                if (dist <= hueRadius) {
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180f);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (dist / hueRadius)));
                    invalidate();
                } else if (x >= 0) {
                    // touch on the right half: lightness ring
                    if (dist >= innerRadius) {
                        // With x at least 0, atan2 lies between -90 and +90 degrees, so value
                        // spans 0 to 1; a touch 45 degrees below the right gives 0.75.
                        hsv[2] = (float) Math.max(0d, Math.min(1d, ((Math.atan2(y, x) / Math.PI) + 0.5d)));
                        invalidate();
                    }
                }
                // Consuming down and move events keeps the rest of the gesture coming to this
                // view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Fills the shared hsv array in place; the change shows on the next draw.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }

    /**
     * HSVToColor returns an opaque color, so any alpha passed to setColor is lost.
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves hsv and the parent state under separate keys; onRestoreInstanceState must read the
        // same key to get the color back.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putFloatArray("build/intermediates/exploded-aar/com.android.support/appcompat-v7/23.1.1/res/color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof android.os.Bundle) {
            android.os.Bundle bundle = (android.os.Bundle) state;
            // Replaces the hsv array with the saved one before handing the parent its own state.
            hsv = bundle.getFloatArray("build/intermediates/exploded-aar/com.android.support/appcompat-v7/23.1.1/res/color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
