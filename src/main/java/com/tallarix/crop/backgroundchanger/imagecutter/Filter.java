/*
 * Decodes the incoming picture once, keeps it untouched and shows a grid of swatches whose
 * positions index FILTERS. Each tap draws the original through the chosen colour matrix into a
 * fresh bitmap, so filters replace each other instead of stacking. Next saves whatever is shown
 * and starts Add_sticker2 with it.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;

/**
 * Shows the composed picture with a grid of colour filters; next passes the filtered picture on
 * to Add_sticker2.
 */
public class Filter extends Activity implements View.OnClickListener {

    // Same order as FILTERS: none, grey, sepia, invert.
    private static final Integer[] SWATCHES = {R.drawable.filter_none, R.drawable.filter_grey,
            R.drawable.filter_sepia, R.drawable.filter_invert};

    /**
     * These are Android 4x5 colour matrices, one row per output channel R, G, B, A, and each row
     * holds weights for R, G, B, A plus an added offset. Grey writes the same weighted sum to all
     * three colour channels, so pure red 255 becomes about 76 in each. Invert maps every channel c
     * to 255 - c, so 200 becomes 55. Alpha passes through in all four matrices.
     */
    private static final float[][] FILTERS = {
            {1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0}};

    ImageView imgFilter;
    Bitmap originalBitmap, shownBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        TextView header = findViewById(R.id.tvHeader);
        header.setText("Filter");
        findViewById(R.id.action_close).setVisibility(View.INVISIBLE);
        imgFilter = findViewById(R.id.img_filter);
        GridView gridFilter = findViewById(R.id.grid_filter);
        findViewById(R.id.img_next).setOnClickListener(this);

        Intent intent = getIntent();
        // With realPath set the image extra is a file path string; otherwise it is read as a Uri
        // parcelable and opened through the content resolver.
        if (intent.getBooleanExtra("realPath", false)) {
            originalBitmap = BitmapFactory.decodeFile(intent.getStringExtra("image"));
        } else {
            try {
                originalBitmap = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream((Uri) intent.getParcelableExtra("image")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        shownBitmap = originalBitmap;
        imgFilter.setImageBitmap(shownBitmap);

        gridFilter.setAdapter(new ArtGridAdapter(this, SWATCHES));
        gridFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Always filters originalBitmap, so grey then sepia gives plain sepia; FILTERS
                // order must match SWATCHES because the grid position is used directly.
                shownBitmap = applyFilter(originalBitmap, FILTERS[position]);
                imgFilter.setImageBitmap(shownBitmap);
            }
        });
    }

    private static Bitmap applyFilter(Bitmap source, float[] filter) {
        // A new ARGB_8888 bitmap of the source's size receives the source drawn through the matrix
        // paint, and the source is left as it was.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(filter)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, Add_sticker2.class);
        // shownBitmap is still the original when no swatch was tapped. In Add_Text the same two
        // extras are read as a file path when realPath is true.
        intent.putExtra("uri", Add_sticker2.saveTempBitmap(shownBitmap));
        intent.putExtra("realPath", true);
        startActivity(intent);
    }
}
