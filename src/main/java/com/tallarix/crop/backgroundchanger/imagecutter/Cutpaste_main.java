/*
 * Shows the picked image in a SomeView sized to the static SomeView.bitmap so the user can cut it
 * with a finger, and offers a reset that puts in a fresh view.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;

public class Cutpaste_main extends Activity implements OnClickListener {

    TextView headerText;
    ImageView closeButton, resetImageButton;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_finger_cut);

        headerText = findViewById(R.id.tvHeader);
        closeButton = findViewById(R.id.action_close);
        resetImageButton = findViewById(R.id.img_reset);
        canvasLayout = findViewById(R.id.layout_rlt);
        resetImageButton.setOnClickListener(this);

        headerText.setText("Move your finger to cut photo");
        closeButton.setVisibility(View.INVISIBLE);

        someView = findViewById(R.id.someview);
        // Reads the size from the static SomeView.bitmap, so that bitmap must already be set when
        // this activity is created.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SomeView.bitmap
                .getWidth(), SomeView.bitmap.getHeight());
        someView.setLayoutParams(params);
        someView.loadBitmap(Home_bkgEraser.pickedBitmap, this);

        showInterstitialAd();
    }

    /**
     * Shows the interstitial only when the shared helper exists and its ad is loaded.
     */
    private static void showInterstitialAd() {
        if (AdManager.adHelper != null) {
            if (AdManager.adHelper.interstitialAd.isLoaded()) {
                AdManager.adHelper.showInterstitial();
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // The flag is cleared before the attempt, so one request gives one attempt even when no ad
        // is ready.
        if (AdManager.showAdOnResume) {
            AdManager.showAdOnResume = false;
            showInterstitialAd();
        }
    }

    SomeView someView;
    RelativeLayout canvasLayout;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_reset:
                // Drops the old view and builds a new one the same way onCreate does, reloading
                // the picked bitmap.
                canvasLayout.removeAllViews();
                someView = new SomeView(this);
                canvasLayout.addView(someView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        SomeView.bitmap.getWidth(), SomeView.bitmap.getHeight());
                someView.setLayoutParams(params);
                someView.loadBitmap(Home_bkgEraser.pickedBitmap, this);
                break;
        }
    }
}
