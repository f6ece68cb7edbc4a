/*
 * Drives the two cut-out flows through real screens. In the eraser flow, a splash button opens a
 * home screen, a gallery pick goes through uCrop, and finger strokes erase, undo and save before
 * handing on to Feather_Effect. In the lasso flow, a camera photo is cropped, a triangle is traced
 * and cut, and a reset follows. Each hop uses Phone.next, which builds whatever activity the
 * previous screen last started. Assertions read the bitmaps the app keeps in static fields, such
 * as BkgEraser.workBitmap, SomeView.bitmap and Feather_Effect.sourceBitmap. The helpers open, crop
 * and stroke cover the splash-to-home hop, the uCrop round trip and a one-move finger gesture.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The two cut-out chains: finger eraser and lasso, from Splash to Feather_Effect. */
@RunWith(RobolectricTestRunner.class)
public class CutOutTest {

    /**
     * Opaque test colour; the cut-out assertions here compare only alpha, so its hue does not
     * matter.
     */
    private static final int BLUE = Color.rgb(40, 120, 200);

    @Before
    public void setUp() {
        // Gives the content URIs the app creates for camera output and saved pictures a provider
        // to resolve against.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Network state lives in the shared ConnectivityManager shadow, so each test starts from
        // the same disconnected state.
        Phone.setNetwork(false);
    }

    @Test
    public void eraserErasesUndoesSavesAndHandsOnTheCutOut() throws Exception {
        // btn_touchBlur on the splash screen is the button expected to start the eraser's home
        // screen.
        Activity home = open(R.id.btn_touchBlur, Home_bkgEraser.class);
        home.findViewById(R.id.btn_gallery).performClick();
        // The gallery click is seen only as the intent it starts; the test then plays the gallery
        // app by writing a PNG and returning its file URI.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = Phone.writeImage(Phone.picture(1000, 1200, BLUE), new File(RuntimeEnvironment.getApplication()
                .getCacheDir(), "picked.png"));
        // Delivering the pick must make the home screen start uCrop, whose intent crop() then
        // consumes.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap cropped = crop(home);
        // Scale is min(500/1000, 800/1200) = 0.5, so the crop comes back at 500x600.
        assertEquals(500, cropped.getWidth()); // 1000x1200 fitted into 500x800
        assertEquals(600, cropped.getHeight());

        // The eraser screen is whatever the home screen started after receiving the crop result.
        BkgEraser eraser = Phone.next(home, BkgEraser.class);
        // The first child of ln1 is the view that takes finger strokes, and touches are dispatched
        // straight to it.
        View view = ((ViewGroup) eraser.findViewById(R.id.ln1)).getChildAt(0);
        // The stroke is at view y = 400, yet the erased pixel is checked at bitmap (200, 300);
        // that 100 px offset between touch and bitmap is part of what this test pins down.
        stroke(view, 200, 400, 230, 400);
        assertEquals(0, Color.alpha(BkgEraser.workBitmap.getPixel(200, 300)));
        // A pixel far from the stroke stays opaque, so erasing is local to the stroke.
        assertEquals(255, Color.alpha(BkgEraser.workBitmap.getPixel(600, 700)));

        // One stroke is one undo step: a single undo brings the erased pixel back to full alpha.
        eraser.findViewById(R.id.btn_undo).performClick();
        assertEquals(255, Color.alpha(BkgEraser.workBitmap.getPixel(200, 300)));

        // The stroke is erased again so that the saved file carries the cut.
        stroke(view, 200, 400, 230, 400);
        File folder = new File(Environment.getExternalStorageDirectory(), eraser.getString(R.string.app_name));
        eraser.findViewById(R.id.btn_save).performClick();
        // Several matching files may exist, so the newest by modification time is taken as this
        // save's output.
        File[] saved = folder.listFiles((dir, name) -> name.startsWith("IMG_") && name.endsWith(".png"));
        assertTrue(saved != null && saved.length > 0);
        File newest = Arrays.stream(saved).max(Comparator.comparingLong(File::lastModified)).get();
        Bitmap png = BitmapFactory.decodeFile(newest.getPath());
        assertNotNull(png);
        // The saved PNG keeps the alpha channel, so the erased pixel reads 0 there too.
        assertEquals(0, Color.alpha(png.getPixel(200, 300)));
        assertEquals(255, Color.alpha(png.getPixel(600, 700)));
        StartTest.screenshot(eraser, "eraser");

        // img_next must pass the same work bitmap on, so Feather_Effect.sourceBitmap shows the
        // same transparent and opaque pixels.
        eraser.findViewById(R.id.img_next).performClick();
        Phone.next(eraser, Feather_Effect.class);
        assertEquals(0, Color.alpha(Feather_Effect.sourceBitmap.getPixel(200, 300)));
        assertEquals(255, Color.alpha(Feather_Effect.sourceBitmap.getPixel(600, 700)));
    }

    @Test
    public void lassoCutsTheTracedTriangleAndDropsShortTraces() throws Exception {
        // btn_squareBlur is the splash button expected to open the cut-paste home screen.
        Activity home = open(R.id.btn_squareBlur, Home_cutPaste.class);
        home.findViewById(R.id.btn_camera).performClick();
        // The test plays the camera app: it writes a JPEG into the EXTRA_OUTPUT URI the home
        // screen chose, which MediaProvider backs with a file.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) { // as the camera app
            Phone.picture(400, 600, BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Camera results carry no data, so the home screen must find the photo through the output
        // URI it created itself.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap cropped = crop(home);
        // Both sides already fit (400 ≤ 500 and 600 ≤ 800), so uCrop returns the picture unscaled.
        assertEquals(400, cropped.getWidth()); // already within 500x800
        assertEquals(600, cropped.getHeight());

        // The lasso screen is started by the home screen once the crop result arrives.
        Cutpaste_main cut = Phone.next(home, Cutpaste_main.class);
        View someView = cut.findViewById(R.id.someview);
        // 720 is the screen width Splash stored; 720/400 = 1.8, and 600 × 1.8 = 1080.
        assertEquals(720, SomeView.bitmap.getWidth()); // widened in proportion: 400x600 -> 720x1080
        assertEquals(1080, SomeView.bitmap.getHeight());
        // Triangle (300,200) (600,500) (300,600).
        Phone.touch(someView, MotionEvent.ACTION_DOWN, 300, 200);
        // Touch coordinates go straight to SomeView, and the assertions below read the same
        // coordinates in the cut-out bitmap.
        Phone.touch(someView, MotionEvent.ACTION_MOVE, 600, 500);
        Phone.touch(someView, MotionEvent.ACTION_MOVE, 300, 600);
        // Lifting the finger at the last point closes the path back to (300,200) and ends the
        // trace.
        Phone.touch(someView, MotionEvent.ACTION_UP, 300, 600);
        StartTest.screenshot(cut, "lasso");

        // A completed trace starts Feather_Effect by itself, with no button press.
        Phone.next(cut, Feather_Effect.class);
        Bitmap cutOut = Feather_Effect.sourceBitmap;
        // (400,430) lies below the edge y = x − 100 (300), above the edge from (600,500) to
        // (300,600) (≈567 at x = 400), and right of x = 300.
        assertEquals(255, Color.alpha(cutOut.getPixel(400, 430))); // inside the triangle
        // (650,150) lies above and right of the triangle's top edge.
        assertEquals(0, Color.alpha(cutOut.getPixel(650, 150))); // outside it
        // (500,800) lies below the triangle's bottom edge.
        assertEquals(0, Color.alpha(cutOut.getPixel(500, 800)));
        // Inside the wedge (0,0)-(300,200)-(300,600), outside the triangle.
        assertEquals(0, Color.alpha(cutOut.getPixel(3, 3)));
        // Both wedge points would be filled if the traced path were joined to the bitmap's corner;
        // they must stay transparent.
        assertEquals(0, Color.alpha(cutOut.getPixel(150, 150)));

        shadowOf(cut).clearNextStartedActivities(); // e.g. the home screen's permission request
        // Reset replaces the lasso view with a new SomeView instance inside layout_rlt.
        cut.findViewById(R.id.img_reset).performClick();
        View fresh = ((ViewGroup) cut.findViewById(R.id.layout_rlt)).getChildAt(0);
        assertTrue(fresh instanceof SomeView && fresh != someView);
        // A down-up pair with only two points encloses no area; such a trace must start no screen.
        Phone.touch(fresh, MotionEvent.ACTION_DOWN, 300, 200);
        Phone.touch(fresh, MotionEvent.ACTION_UP, 600, 500);
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    @Test
    public void eraserKeepsTheNewestUndoStepsAndReportsAFailedSave() throws Exception {
        // Runs Splash so that the screen size is known before the eraser screen sizes its view.
        Phone.setNetwork(false);
        Robolectric.buildActivity(Splash.class).setup();
        // Seeding the static picked bitmap skips the pick and crop; BkgEraser reads it when
        // created.
        Home_bkgEraser.pickedBitmap = Phone.picture(500, 600, BLUE);
        BkgEraser eraser = Robolectric.buildActivity(BkgEraser.class).setup().get();
        View view = ((ViewGroup) eraser.findViewById(R.id.ln1)).getChildAt(0);
        // Twelve strokes push one history entry each; the test relies on MAX_UNDO being below
        // twelve, so the history is capped at exactly MAX_UNDO.
        for (int i = 0; i < 12; i++) {
            stroke(view, 200, 400, 230, 400);
        }
        assertEquals(BkgEraser.MAX_UNDO, eraser.undoHistory.size());

        // A file where the app folder should be: storage that can't be written.
        new File(Environment.getExternalStorageDirectory(), eraser.getString(R.string.app_name)).createNewFile();
        // A plain file sits where the save folder should be, so the folder cannot be created; the
        // save must report this by toast.
        eraser.findViewById(R.id.btn_save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoIsFoundAfterTheHomeScreenIsRecreated() throws Exception {
        // Both home screens must survive recreation between starting the camera and getting its
        // result.
        for (Class<? extends Activity> screen : Arrays.asList(Home_bkgEraser.class, Home_cutPaste.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.get().findViewById(R.id.btn_camera).performClick();
            Intent camera = shadowOf(controller.get()).getNextStartedActivity();
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = controller.get().getContentResolver().openOutputStream(output)) {
                Phone.picture(400, 600, BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The recreated instance has to know the output URI chosen by the destroyed one, or
            // the photo cannot be found.
            controller.recreate(); // the system destroyed the screen while the camera was open
            Activity home = controller.get();
            shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
            // 400 px wide means the photo was found and passed through uCrop without scaling.
            assertEquals(400, crop(home).getWidth());
        }
    }

    /** Splash -> the home screen its button opens. */
    private static <T extends Activity> T open(int button, Class<T> home) {
        // setup runs the full lifecycle, so the splash screen's click handlers are in place before
        // the click.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(button).performClick();
        // Fails unless the click started exactly the expected home screen.
        return Phone.next(splash, home);
    }

    /** Runs the crop the home screen started, hands its result back, and returns the cropped image. */
    private static Bitmap crop(Activity home) {
        // The home screen must have started uCrop, checked by the component's class name.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        // Only create is run; the test expects uCrop to have set RESULT_OK and its result intent
        // by then.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // Passing back the original request intent lets the home screen match the request code it
        // used.
        shadowOf(home).receiveResult(request, shadowOf(crop).getResultCode(), result);
        // The result data is a file URI, so its path can be decoded directly.
        return BitmapFactory.decodeFile(result.getData().getPath());
    }

    /**
     * One finger gesture: down at the start, a single move, then up at the end point.
     */
    private static void stroke(View view, int x, int y, int toX, int toY) {
        Phone.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Phone.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        Phone.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
