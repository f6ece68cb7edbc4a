/*
 * Wraps a color wheel in an alert dialog. The wheel is centered in a relative layout and starts at
 * the given color. The OK button passes the wheel's current color to the listener, and Cancel
 * dismisses the dialog. Both buttons share one click listener, which switches on the button that
 * fired.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

@SuppressWarnings("all")
public final class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener listener;
    /**
     * The wheel is read only when OK is clicked, so the color reflects every touch made since the
     * dialog opened, not the initial color.
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    int color = colorWheel.getColor();
                    listener.onColorSelected(color);
                    break;

                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };
    private ColorWheelView colorWheel;

    public ColorPickerDialog(Context context, int initialColor, int theme, OnColorSelectedListener listener) {
        // The theme argument goes straight to AlertDialog, so the caller picks the dialog style.
        super(context, theme);
        this.listener = listener;
        RelativeLayout layoutRoot = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorWheel = new ColorWheelView(context);
        colorWheel.setColor(initialColor);
        layoutRoot.addView(colorWheel, params);
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
        setView(layoutRoot);
    }
}
