// Plain replacement of the uCrop library's cropping screen, with no UI: in onCreate it reads the
// source image, crops its centre to the aspect ratio (when one is given), scales it down, keeping
// its proportions, to fit the maximum size (when one is given), writes it to the destination as a
// PNG, and finishes with RESULT_OK and the destination uri as the result's data (RESULT_CANCELED
// when any step fails).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Uri source = Uri.parse(request.getStringExtra(UCrop.EXTRA_SOURCE));
            Uri destination = Uri.parse(request.getStringExtra(UCrop.EXTRA_DESTINATION));
            Bitmap image = read(source);
            image = cropToRatio(image,
                    request.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0),
                    request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0));
            image = fitWithin(image,
                    request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0),
                    request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            write(image, destination);
            setResult(RESULT_OK, new Intent().setData(destination));
        } catch (IOException | RuntimeException e) {
            Log.e("UCropActivity", "crop failed", e);
            // Failure gives RESULT_CANCELED with no error extra in this stub, unlike uCrop, which
            // returns UCrop.RESULT_ERROR with the Throwable under UCrop.EXTRA_ERROR.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap read(Uri source) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("cannot decode " + source);
            }
            return image;
        }
    }

    // The largest centred part of the image with the width:height ratio x:y.
    private static Bitmap cropToRatio(Bitmap image, float x, float y) {
        if (x <= 0 || y <= 0) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * x / y);
        }
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, Math.min(cropHeight, height));
        if (cropWidth == width && cropHeight == height) {
            return image;
        }
        return Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    // Scaled down, never up, so that it fits maxWidth x maxHeight; a limit of 0 is no limit.
    private static Bitmap fitWithin(Bitmap image, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / image.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / image.getHeight());
        }
        if (scale >= 1f) {
            return image;
        }
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private void write(Bitmap image, Uri destination) throws IOException {
        try (OutputStream out = getContentResolver().openOutputStream(destination)) {
            // Always PNG here, unlike uCrop, which defaults to JPEG at quality 90.
            if (out == null || !image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + destination);
            }
        }
    }
}
