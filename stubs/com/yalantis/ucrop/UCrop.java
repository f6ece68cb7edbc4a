// Stand-in for the uCrop image-cropping library's UCrop entry point: collects the source,
// destination, aspect ratio and maximum size, and starts UCropActivity (this package's plain
// replacement, no cropping UI) for result REQUEST_CROP.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_SOURCE = "com.yalantis.ucrop.Source";
    static final String EXTRA_DESTINATION = "com.yalantis.ucrop.Destination";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxHeight";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        // Uris travel as strings, or null; the library puts Parcelable Uri extras under its own
        // keys.
        intent.putExtra(EXTRA_SOURCE, source == null ? null : source.toString());
        intent.putExtra(EXTRA_DESTINATION, destination == null ? null : destination.toString());
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The width:height ratio of the crop; 0, 0 leaves the image's own shape. */
    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /** The result is scaled down, keeping its proportions, to fit within this size. */
    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The uri of the cropped image in a RESULT_OK result: the result intent's data. */
    public static Uri getOutput(Intent result) {
        // The library's getOutput reads an output-uri extra, not the data, so here a result must
        // carry the uri as its data.
        return result.getData();
    }
}
