/*
 * Checks, one at a time, the rules the screens depend on: how bitmaps are scaled and decoded, how
 * crop results are fitted to the screen, when storage access is requested, how the colour wheel
 * turns a touch into a colour, and when the creation list is empty. Each test builds only what its
 * rule needs. Tests that need the screen width run Splash first, since it stores the screen size
 * that later screens read.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tallarix.crop.backgroundchanger.imagecutter.colorpicker.ColorWheelView;
import com.tallarix.crop.backgroundchanger.imagecutter.custom.BitmapDecoder;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scaleBitmapGivesTheAskedSizeAndRecyclesTheSource() {
        // 100x50 scaled to 300x200 changes the aspect ratio, so the asked size is taken as given.
        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Bitmap scaled = ScreenUtils.scaleBitmap(source, 300, 200);
        assertEquals(300, scaled.getWidth());
        assertEquals(200, scaled.getHeight());
        // The source is recycled, so callers must not use it after scaling.
        assertTrue(source.isRecycled());
    }

    @Test
    public void homeWidensNarrowCropsToTheScreenAndKeepsWideOnes() throws Exception {
        Phone.setNetwork(false);
        // Stores the 720 px screen width that the home screens widen to.
        Robolectric.buildActivity(Splash.class).setup();
        Home_cutPaste home = Robolectric.buildActivity(Home_cutPaste.class).setup().get();
        // Has no .png ending, so writeImage stores JPEG.
        File crop = new File(context.getCacheDir(), "cropped");

        // 300 < 720, so the crop is widened: 720/300 = 2.4, and 400 × 2.4 = 960.
        Phone.writeImage(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), crop);
        Intent result = new Intent().setData(Uri.fromFile(crop));
        home.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, result);
        // The cut-paste home also fills Home_bkgEraser's static picked bitmap.
        assertEquals(720, Home_bkgEraser.pickedBitmap.getWidth());
        assertEquals(960, Home_bkgEraser.pickedBitmap.getHeight()); // in proportion
        // Cleared so that the next check shows the eraser home sets the bitmap itself.
        Home_bkgEraser.pickedBitmap = null;
        Robolectric.buildActivity(Home_bkgEraser.class).setup().get().onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, result);
        assertEquals(960, Home_bkgEraser.pickedBitmap.getHeight());

        // 800 px is wider than the 720 px screen, so the crop keeps its own size.
        Phone.writeImage(Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888), crop);
        home.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, result);
        assertEquals(800, Home_bkgEraser.pickedBitmap.getWidth());
        assertEquals(300, Home_bkgEraser.pickedBitmap.getHeight());
        assertFalse(Home_bkgEraser.pickedBitmap.isRecycled()); // kept at its own size, still usable
    }

    @Test
    public void storageWriteAccessIsAskedForAgainAfterARefusal() {
        Phone.setNetwork(false);
        Robolectric.buildActivity(Splash.class).setup();
        // A rationale to show marks permission as refused before.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (Class<? extends Activity> screen : List.of(MainActivity.class, Home_bkgEraser.class, Home_cutPaste.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertNotNull(screen.getSimpleName(), request);
            // Exactly one permission is asked for: write access to storage.
            assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
        }
    }

    @Test
    public void colorWheelMapsDiscToHueAndSaturationAndRightRingToValue() {
        ColorWheelView wheel = new ColorWheelView(context);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Measured and laid out at 500x500, so the centre is (250,250).
        wheel.layout(0, 0, 500, 500);
        float[] hsv = new float[3];

        touch(wheel, 350, 250); // 100 px right of the centre, inside the disc of radius 145
        Color.colorToHSV(wheel.getColor(), hsv);
        assertEquals(180f, hsv[0], 1f);
        // Saturation is distance over radius: 100/145 ≈ 0.69.
        assertEquals(100f / 145f, hsv[1], 0.01f);
        // A disc touch leaves value at full.
        assertEquals(1f, hsv[2], 0.01f);

        touch(wheel, 450, 250); // right ring, level with the centre: half value
        Color.colorToHSV(wheel.getColor(), hsv);
        assertEquals(0.5f, hsv[2], 0.01f);

        int before = wheel.getColor();
        touch(wheel, 50, 250); // left ring shows the colour; touching it changes nothing
        assertEquals(before, wheel.getColor());
    }

    @Test
    public void decoderSamplesByPowersOfTwoKeepingBothSidesAtLeastAsked() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap decoded = BitmapDecoder.decodeSampledBitmap(new ByteArrayInputStream(png.toByteArray()),
                new ByteArrayInputStream(png.toByteArray()), 720, 720);
        // Sample size 2 gives 1500x1000, both sides at least 720; size 4 would give 750x500, which
        // is below 720 in height.
        assertEquals(1500, decoded.getWidth());
        assertEquals(1000, decoded.getHeight());
    }

    @Test
    public void creationListIsEmptyWithoutTheAppFolder() {
        // A stale entry in the static list must not count once the folder is gone.
        CreationGridAdapter.imagePaths.add("/gone/IMG_old.png");
        assertEquals(0, new CreationGridAdapter(context).getCount());
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
        folder.setReadable(false); // a folder that can't be listed, as without storage access
        // An unreadable folder also lists nothing.
        assertEquals(0, new CreationGridAdapter(context).getCount());
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly with one ACTION_DOWN, skipping dispatch and any up event.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
