/*
 * Adds a coloured, blurred outer glow around a cut-out image and previews it. When
 * Home_bkgEraser.cropDone is false, the cut-out is made by clipping SomeView.bitmap to the polygon
 * traced in SomeView.points. Otherwise it is copied from BkgEraser.workBitmap. Three seek bars set
 * the red, green and blue glow channels, and each change rebuilds the glow from the static
 * sourceBitmap into the static effectBitmap. Both next controls open SetBackground, and each
 * creation may show an interstitial ad.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;

import java.util.Random;

public class Feather_Effect extends Activity implements View.OnClickListener
{
    ImageView imgPreview, imgNext;
    Button btnNext;
    /**
     * Static, so other screens can reach them: sourceBitmap is the cut-out without glow, and
     * effectBitmap is replaced by each seek bar change.
     */
    public static Bitmap sourceBitmap, effectBitmap;
    SeekBar seekRed, seekGreen, seekBlue;
    /**
     * Glow colour channels as set by the seek bars, each kept within 0..255 by setMax(255).
     */
    int red, green, blue;
    TextView header;
    ImageView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather__effect);


        imgPreview=(ImageView)findViewById(R.id.img_feather_effect);
        btnNext=(Button)findViewById(R.id.btn_next);
        imgNext=(ImageView)findViewById(R.id.img_next);
        header=(TextView)findViewById(R.id.tvHeader);
        header.setText("Add Feather Effect");
        btnClose=(ImageView)findViewById(R.id.action_close);
        btnClose.setVisibility(View.INVISIBLE);
        seekRed=(SeekBar)findViewById(R.id.seek_red);
        seekGreen=(SeekBar)findViewById(R.id.seek_green);
        seekBlue=(SeekBar)findViewById(R.id.seek_blue);

        btnNext.setOnClickListener(this);
        imgNext.setOnClickListener(this);

        // A finished crop means the image came through the eraser screen, so its working bitmap is
        // used as it is; otherwise the outline traced in SomeView cuts the image out.
        if (!Home_bkgEraser.cropDone) {

            Bitmap original = SomeView.bitmap;
            Bitmap maskedBitmap = null;

            try {
                // A blank bitmap with the same size and config as the original, used as the mask
                // canvas.
                maskedBitmap = Bitmap.createBitmap(
                        SomeView.bitmap.getWidth(),
                        SomeView.bitmap.getHeight(),
                        original.getConfig());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If createBitmap threw, maskedBitmap is still null here and the Canvas constructor
            // fails, so the catch above only logs.
            Canvas maskCanvas = new Canvas(maskedBitmap);

            Paint maskPaint = new Paint();

            maskPaint.setAntiAlias(true);

            Path outlinePath = new Path();
            // The outline starts at the first traced point, so SomeView.points must hold at least
            // one point; the loop's first lineTo returns to that same point.
            outlinePath.moveTo(SomeView.points.get(0).x, SomeView.points.get(0).y);
            for(int index=0; index < SomeView.points.size(); index++){
                outlinePath.lineTo(SomeView.points.get(index).x, SomeView.points.get(index).y);
            }


            // A new Paint fills by default, so the polygon is closed implicitly and only pixels
            // inside the outline become opaque.
            maskCanvas.drawPath(outlinePath, maskPaint);

            // SRC_IN keeps drawn pixels only where the mask is already opaque, so the original
            // shows inside the outline and stays transparent outside.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            maskCanvas.drawBitmap(original, 0.0f, 0.0f, maskPaint);


            Matrix mtx = new Matrix();
            // With an identity matrix, this is a same-size copy of the cut-out.
            sourceBitmap = Bitmap.createBitmap(maskedBitmap, 0, 0, maskedBitmap.getWidth(), maskedBitmap.getHeight(), mtx, true);

            // All three colour fields start at 0, giving a black glow.
            imgPreview.setImageBitmap(addFeatherEffect(sourceBitmap, this.red, this.green, this.blue));
            // Until a seek bar moves, effectBitmap holds the image without the glow, while the
            // preview already shows it with one.
            effectBitmap = Bitmap.createBitmap(sourceBitmap);
        }
        else{

            // Two separate copies, so the effect and source can later be replaced independently of
            // the eraser's working bitmap.
            effectBitmap = Bitmap.createBitmap(BkgEraser.workBitmap);
            sourceBitmap=Bitmap.createBitmap(BkgEraser.workBitmap);
            imgPreview.setImageBitmap(addFeatherEffect(sourceBitmap, this.red, this.green, this.blue));

        }


        seekRed.setMax(255);
        seekGreen.setMax(255);
        seekBlue.setMax(255);

        seekRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                red=progress;


                // Each change rebuilds from the unchanged sourceBitmap, so glows never stack; the
                // other two channels keep their last values.
                effectBitmap=Bitmap.createBitmap(addFeatherEffect(sourceBitmap, red, green, blue));
                imgPreview.setImageBitmap(effectBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                green=progress;


                effectBitmap=Bitmap.createBitmap(addFeatherEffect(sourceBitmap, red, green, blue));
                imgPreview.setImageBitmap(effectBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blue=progress;


                effectBitmap=Bitmap.createBitmap(addFeatherEffect(sourceBitmap, red, green, blue));
                imgPreview.setImageBitmap(effectBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Random rand = new Random();
        // nextInt(2) yields 0 or 1, so an interstitial is tried on about half of creations.
        int num = rand.nextInt(2);
        if(num == 1){
            showInterstitial();
        }

    }

    private static void showInterstitial() {
        // Show the ad if it's ready.
        if (AdManager.adHelper == null)
            return;
        // A loaded ad is required; otherwise nothing is shown and no load is started here.
        if (AdManager.adHelper.interstitialAd.isLoaded()) {

            AdManager.adHelper.showInterstitial();
        }
    }

    // Draws a blurred outer glow in the chosen colour behind the image, on a canvas padded by the
    // glow's 40px each side.
    public static Bitmap addFeatherEffect(Bitmap image, int red, int green, int blue) {
        // The padding equals the blur radius, 40 px on each side, so a 500x800 image returns
        // 580x880.
        int size = 40;
        int color=Color.rgb(red, green, blue);
        Bitmap   bitmap = Bitmap.createBitmap(image);
        // An alpha-only copy; drawn with a coloured paint, it becomes a solid silhouette in that
        // colour.
        Bitmap   alpha = bitmap.extractAlpha();

        Bitmap alphaBit = Bitmap.createBitmap(bitmap.getWidth() + size * 2,
                bitmap.getHeight() + size * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(alphaBit);
        Paint alphaPaint = new Paint();
        alphaPaint.setColor(color);
        // OUTER draws only the blur outside the silhouette, so the colour never tints the image
        // itself.
        alphaPaint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.OUTER));
        canvas.drawBitmap(alpha, size, size, alphaPaint);
        // The image goes on top at the same 40 px offset, centred inside its glow.
        canvas.drawBitmap(bitmap, size, size, null);

        return alphaBit;

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (AdManager.showAdOnResume) {
            // The flag is cleared before showing, so each time it is set leads to at most one show
            // attempt.
            AdManager.showAdOnResume = false;

            showInterstitial();


        }
    }
    @Override
    public void onClick(View v) {
        // Both next controls lead to SetBackground.
        switch(v.getId())
        {
            case R.id.btn_next:
            {
                startActivity(new Intent(Feather_Effect.this, SetBackground.class));
                break;
            }
            case R.id.img_next:
            {
                startActivity(new Intent(Feather_Effect.this, SetBackground.class));
                break;
            }
        }
    }
}
