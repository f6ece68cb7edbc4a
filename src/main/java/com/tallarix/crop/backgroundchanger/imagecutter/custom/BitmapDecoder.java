package com.tallarix.crop.backgroundchanger.imagecutter.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Reads the image size from forBounds, then decodes forPixels with the largest power-of-two
     * sample size that still leaves at least reqW x reqH pixels. Closes both streams.
     */
    public static Bitmap decodeSampledBitmap(InputStream forBounds, InputStream forPixels,
                                             int reqW, int reqH) throws IOException {
        // Two streams are needed because the bounds pass consumes the first one.
        try (forBounds; forPixels) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(forBounds, null, options);
            int sampleSize = 1;
            // Needs reqW and reqH above zero. For example, 4000x3000 with a request of 1000x700
            // goes 1, 2, 4 and stops at 4 (4000/8 < 1000), decoding to 1000x750.
            while (options.outWidth / (sampleSize * 2) >= reqW
                    && options.outHeight / (sampleSize * 2) >= reqH) {
                sampleSize *= 2;
            }
            // Must be cleared, or the second decode would also return no pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeStream(forPixels, null, options);
        }
    }
}
