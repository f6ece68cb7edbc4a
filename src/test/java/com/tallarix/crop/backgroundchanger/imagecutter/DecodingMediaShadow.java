package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the platform's MediaStore.Images.Media.getBitmap, which Robolectric replaces with
 * a blank bitmap: decodes the uri's stream as the platform does.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // The stream is closed on every path. A stream that can't be decoded gives an IOException,
        // never a null bitmap.
        try (InputStream in = cr.openInputStream(url)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + url);
            }
            return bitmap;
        }
    }
}
