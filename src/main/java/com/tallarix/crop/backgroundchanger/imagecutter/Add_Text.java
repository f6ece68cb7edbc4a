/*
 * Final editing screen: the picture named by the incoming uri extra is shown under a text view
 * that copies the edit box as the user types. The text can be dragged anywhere inside layoutText
 * and recoloured through ColorPickerDialog. Save draws layoutText into one bitmap, with the
 * picture and the text where it sits, and writes it as a PNG into the folder on external storage
 * named after the app. It then asks the media scanner to index the file, opens MyCreation and
 * finishes this screen.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallarix.crop.backgroundchanger.imagecutter.colorpicker.ColorPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Last editing screen: typed text is laid over the picture, can be dragged and coloured, and save
 * writes picture and text as one PNG into the app folder.
 */
public class Add_Text extends Activity implements View.OnClickListener {

    /**
     * layoutText bounds the dragging and sets the size of the saved image; imgText shows the
     * picture and tvText the overlaid text.
     */
    FrameLayout layoutText;
    ImageView imgText, imgColor, imgSave;
    TextView tvText;
    EditText edtText;
    // Distance from the finger to the text's top-left corner while dragging.
    float dragDX, dragDY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        TextView header = findViewById(R.id.tvHeader);
        header.setText("Add Text");
        findViewById(R.id.action_close).setVisibility(View.INVISIBLE);
        layoutText = findViewById(R.id.layout_text);
        imgText = findViewById(R.id.img_text);
        tvText = findViewById(R.id.tv_text);
        edtText = findViewById(R.id.edt_text);
        imgColor = findViewById(R.id.img_color);
        imgSave = findViewById(R.id.img_save);
        imgColor.setOnClickListener(this);
        imgSave.setOnClickListener(this);

        String uriString = getIntent().getStringExtra("uri");
        // With realPath true the extra is a plain file path and is wrapped in a file URI;
        // otherwise it is already a URI string and is parsed as it is.
        Uri uri = getIntent().getBooleanExtra("realPath", false)
                ? Uri.fromFile(new File(uriString)) : Uri.parse(uriString);
        try {
            imgText.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied whole into tvText, so clearing the box also empties the
                // overlay.
                tvText.setText(s);
            }
        });

        tvText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view moves under the finger,
                        // so coordinates relative to the view would shift on every move. The
                        // stored offset keeps the grab point fixed: a view at x 50 with the finger
                        // at raw 300 gives dragDX -250.
                        dragDX = view.getX() - event.getRawX();
                        dragDY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The position is clamped to the range 0 to parent size minus view size.
                        // With layoutText 600 wide and the text 200 wide, a finger at raw 700
                        // gives 450, which is held at 400; a view wider than its parent ends up at
                        // 0.
                        view.setX(Math.max(0, Math.min(event.getRawX() + dragDX,
                                layoutText.getWidth() - view.getWidth())));
                        view.setY(Math.max(0, Math.min(event.getRawY() + dragDY,
                                layoutText.getHeight() - view.getHeight())));
                        break;
                }
                // Returning true for every event keeps the MOVE events of the gesture coming to
                // this view.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_color:
                new ColorPickerDialog(this, tvText.getCurrentTextColor(),
                        android.R.style.Theme_Material_Light_Dialog_Alert,
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                tvText.setTextColor(color);
                            }
                        }).show();
                break;
            case R.id.img_save:
                Bitmap bitmap = Bitmap.createBitmap(layoutText.getWidth(), layoutText.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // Drawing the container, not the source picture, bakes in the text at its dragged
                // place and colour, at the size shown on screen.
                layoutText.draw(new Canvas(bitmap));

                File folder = new File(Environment.getExternalStorageDirectory() + "/"
                        + getString(R.string.app_name));
                if (!folder.exists())
                    folder.mkdirs();
                @SuppressLint("SimpleDateFormat") String format =
                        new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                // The name carries the time to the second, as IMG_ followed by day, month, year,
                // an underscore, then hours, minutes and seconds.
                File file = new File(folder, "IMG_" + format + ".png");
                try (FileOutputStream ostream = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 100 has no effect; try-with-resources
                    // closes the stream even when writing throws.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The scan lets media queries such as the gallery find the new file; it runs after
                // the write whether or not that threw.
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);

                // Finishing drops this editor from the back stack, so back from MyCreation does
                // not return here.
                startActivity(new Intent(this, MyCreation.class));
                finish();
                break;
        }
    }
}
