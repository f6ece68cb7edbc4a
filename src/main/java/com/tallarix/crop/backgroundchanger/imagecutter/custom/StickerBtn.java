/*
 * Holds stickers in one static list shared by every instance, each placed by its offset from the
 * centre. setWaterMark adds a sticker at the centre and selects it, and touch drags the topmost
 * sticker under the finger. drawStickers paints the same list into a copy of a given bitmap, using
 * that bitmap's centre. onDraw and drawStickers share drawAll, so the screen and the export use
 * the same placement.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of draggable stickers. Sticker positions are kept relative to the centre, so a bitmap
 * of the view's size gets them at the same place as the view shows them.
 */
public class StickerBtn extends View {

    /**
     * Static, so stickers outlive any one view and stay until clearStickers runs.
     */
    public static List<Sticker> stickers = new ArrayList<>();

    public static class Sticker {
        public boolean selected;
        public Bitmap bitmap;
        // Offset of the sticker's centre from the centre of the view.
        public float offsetX, offsetY;

        public Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * A view 800 by 600 has its centre at 400, 300. A sticker 100 by 50 with offset 20, -10
         * then gets left 370, top 265, right 470 and bottom 315.
         */
        RectF bounds(float centerX, float centerY) {
            float left = centerX + offsetX - bitmap.getWidth() / 2f;
            float top = centerY + offsetY - bitmap.getHeight() / 2f;
            return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker dragged;
    private float lastX, lastY;

    public StickerBtn(Context context) {
        this(context, null);
    }

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
    }

    public void setWaterMark(Bitmap bitmap) {
        for (Sticker sticker : stickers) {
            sticker.selected = false;
        }
        Sticker sticker = new Sticker(bitmap);
        sticker.selected = true;
        stickers.add(sticker);
        invalidate();
    }

    public void clearStickers() {
        stickers.clear();
        invalidate();
    }

    public int getTotalSize() {
        return stickers.size();
    }

    public Bitmap drawStickers(Bitmap bitmap) {
        // The source bitmap stays unchanged; the selected sticker's white frame is painted into
        // the copy as well.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawAll(new Canvas(result), result.getWidth() / 2f, result.getHeight() / 2f);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas, getWidth() / 2f, getHeight() / 2f);
    }

    private void drawAll(Canvas canvas, float centerX, float centerY) {
        // List order is paint order, so later stickers cover earlier ones.
        for (Sticker sticker : stickers) {
            RectF bounds = sticker.bounds(centerX, centerY);
            canvas.drawBitmap(sticker.bitmap, bounds.left, bounds.top, null);
            if (sticker.selected) {
                canvas.drawRect(bounds, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Searching from the end finds the topmost sticker, matching paint order.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).bounds(getWidth() / 2f, getHeight() / 2f)
                            .contains(event.getX(), event.getY())) {
                        dragged = stickers.get(i);
                        break;
                    }
                }
                if (dragged == null) {
                    // Refusing DOWN means no MOVE of this gesture reaches the view, so dragged is
                    // always set when MOVE runs.
                    return false;
                }
                for (Sticker sticker : stickers) {
                    sticker.selected = sticker == dragged;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the sticker by the finger's change since the last event; lastX and lastY
                // are refreshed after every event, DOWN included.
                dragged.offsetX += event.getX() - lastX;
                dragged.offsetY += event.getY() - lastY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
