/*
 * Starts whatever activity the manifest names as launcher, with no active network, and checks that
 * it is Splash and that both feature buttons show. It then saves a PNG of the window. screenshot
 * is static and package-visible, so other tests in the package can call it.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity on the phone-sized screen and saves a PNG
 * of its window under target/ (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsBothFeatureButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under the "media" authority before the launcher starts.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The phone here has no network: Splash shows its offline picture.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Resolving the launcher through the package manager tests the manifest's choice instead
        // of naming Splash.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(Splash.class, launcher);
        Button eraser = activity.findViewById(R.id.btn_touchBlur);
        Button cutPaste = activity.findViewById(R.id.btn_squareBlur);
        // isShown is true only if the button and every ancestor are visible and attached to a
        // window.
        assertTrue(eraser.isShown() && cutPaste.isShown());
        System.out.println("Screenshot: " + screenshot(activity, "start"));
    }

    /** Draws the activity's window into target/<name>.png and returns its path. */
    static String screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        File file = new File("target/" + name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
