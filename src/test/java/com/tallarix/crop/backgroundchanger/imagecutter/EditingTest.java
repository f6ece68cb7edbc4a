/*
 * Checks the editing screens that follow the cut-out. Each test enters its screen directly, either
 * by seeding the static fields those screens read or by building the activity with an intent that
 * carries an image path and "realPath". The @Before method turns the network off, installs
 * MediaProvider and keeps its instance so that saved rows can be inspected, and runs Splash so
 * that screen sizes are known. Tests cover the seek-bar glow, composing onto a gallery or camera
 * background, the grey filter, sticker placement and save, failing share and save, and coloured
 * text listed in MyCreation. settle() advances the main looper so that layout and posted loads
 * finish before pixels are read.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.tallarix.crop.backgroundchanger.imagecutter.colorpicker.ColorWheelView;
import com.tallarix.crop.backgroundchanger.imagecutter.custom.StickerBtn;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editing chain after the eraser: glow, background, filter, stickers, text, saved creation. */
@RunWith(RobolectricTestRunner.class)
public class EditingTest {

    /**
     * Application context, used for the content resolver, folders and intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can check which file paths the app inserted as media rows.
     */
    private MediaProvider media;

    @Before
    public void phone() {
        Phone.setNetwork(false);
        // The returned instance is the one the app's resolver calls reach.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.buildActivity(Splash.class).setup(); // sets ScreenUtils' screen size
    }

    @Test
    public void redSeekBarGlowsAroundTheCutOut() throws Exception {
        // The feather screen starts on the blue 320x480 rectangle at (200,400) set up by
        // featherAfterEraser.
        Feather_Effect feather = featherAfterEraser();
        ((SeekBar) feather.findViewById(R.id.seek_red)).setProgress(255);
        // Effect pixel (x+40, y+40) matches cut-out pixel (x, y); (360,640) is inside the blue
        // rectangle.
        Bitmap glow = Feather_Effect.effectBitmap; // padded 40 px each side
        assertEquals(Color.BLUE, glow.getPixel(40 + 360, 40 + 640));
        // The rectangle's right edge is at 200 + 320 = 520, so x = 526 is just outside it.
        int near = glow.getPixel(40 + 526, 40 + 640); // 6 px right of the cut-out
        // The unsigned shift takes the alpha byte; the pixel must be partly visible with RGB
        // exactly pure red, the colour set by progress 255.
        assertTrue(Integer.toHexString(near), near >>> 24 > 0 && (near & 0xffffff) == 0xff0000);
        // (50,50) is about 150 px left of and 350 px above the rectangle, beyond the glow, and
        // fully transparent.
        assertEquals(0, glow.getPixel(40 + 50, 40 + 50));
        settle();
        StartTest.screenshot(feather, "glow");
        // btn_next must lead on to SetBackground.
        feather.findViewById(R.id.btn_next).performClick();
        Phone.next(feather, SetBackground.class);
    }

    @Test
    public void pickedBackgroundGoesBehindTheCutOutIntoTheMediaStore() throws Exception {
        Feather_Effect feather = featherAfterEraser();
        feather.findViewById(R.id.btn_next).performClick();
        SetBackground screen = Phone.next(feather, SetBackground.class);
        // img_select_bg opens a gallery pick, which the test answers with a green PNG.
        screen.findViewById(R.id.img_select_bg).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File green = file(640, 480, Color.GREEN, "bg.png");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        // The chosen picture is shown at its own size of 640x480.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_background)).getDrawable()).getBitmap();
        // The three values are joined into one string so that a failure shows all of them at once.
        assertEquals("640x480 " + Color.GREEN, shown.getWidth() + "x" + shown.getHeight() + " " + shown.getPixel(320, 240));
        settle();
        StartTest.screenshot(screen, "background");

        screen.findViewById(R.id.img_next).performClick();
        // peek leaves the intent queued so that Phone.next can still build Filter from it.
        Intent toFilter = shadowOf(screen).peekNextStartedActivity();
        String path = toFilter.getStringExtra("image");
        // The composed picture was inserted through the media store: its path must be one of
        // MediaProvider's rows.
        assertTrue(path, toFilter.getBooleanExtra("realPath", false) && media.rows.containsValue(path));
        Bitmap composed = BitmapFactory.decodeFile(path);
        View layout = screen.findViewById(R.id.layout_bg);
        // The composition is made at the width of the layout_bg view.
        assertEquals(layout.getWidth(), composed.getWidth());
        // The media rows are .jpg files, so colours are compared with a tolerance; (360,640) is in
        // the kept blue area.
        assertNear(Color.BLUE, composed.getPixel(360, 640)); // the cut-out, where it was erased
        // x = 100 is left of the cut-out, which starts at x = 200, so the background shows there.
        assertNear(Color.GREEN, composed.getPixel(100, layout.getHeight() / 2)); // the background
        Phone.next(screen, Filter.class);
    }

    @Test
    public void cameraBackgroundIsFoundAfterTheScreenIsRecreated() throws Exception {
        // The screen is built on its own, with no earlier screens.
        ActivityController<SetBackground> controller = Robolectric.buildActivity(SetBackground.class).setup();
        controller.get().findViewById(R.id.img_camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) { // as the camera app
            Phone.picture(64, 48, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.recreate(); // the system destroyed the screen while the camera was open
        // The recreated instance must open the photo through the output URI chosen before
        // recreation.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView background = controller.get().findViewById(R.id.img_background);
        assertEquals(Color.GREEN, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void greyFilterGreysThePictureAndPassesItOn() throws Exception {
        // Red and blue differ (200 against 40), so a grey result shows that the filter ran.
        File file = file(600, 600, Color.rgb(200, 40, 40), "c.png");
        Filter filter = Robolectric.buildActivity(Filter.class, with(Filter.class, "image", file)).setup().get();
        // Lets the screen's image loading finish before the view is drawn.
        settle();
        ImageView image = filter.findViewById(R.id.img_filter);
        int before = centre(image);
        assertNotEquals(Color.red(before), Color.blue(before));
        GridView grid = filter.findViewById(R.id.grid_filter);
        // Grid position 1 is the grey filter; performItemClick returns true only when a listener
        // handled the click.
        assertTrue(grid.performItemClick(grid.getChildAt(1), 1, 1));
        settle();
        int after = centre(image);
        // Grey means R = G = B; red > 50 rules out a black result.
        assertTrue(Integer.toHexString(after), Color.red(after) == Color.green(after)
                && Color.green(after) == Color.blue(after) && Color.red(after) > 50);
        StartTest.screenshot(filter, "filter");

        filter.findViewById(R.id.img_next).performClick();
        // Peeks so that the intent stays queued.
        Intent next = shadowOf(filter).peekNextStartedActivity();
        assertEquals(Add_sticker2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("realPath", false));
        // The file passed on must hold the same filtered colour as the view shows at its centre.
        assertEquals(after, BitmapFactory.decodeFile(next.getStringExtra("uri")).getPixel(300, 300));
    }

    @Test
    public void stickerIsPlacedAndSavedIntoThePicture() throws Exception {
        StickerBtn.stickers.clear(); // static: what an earlier screen may have left
        // The intent carries a 720x720 green picture as the base for stickers.
        Intent intent = with(Add_sticker2.class, "uri", file(720, 720, Color.GREEN, "s.png"));
        Add_sticker2 screen = Robolectric.buildActivity(Add_sticker2.class, intent).setup().get();
        screen.findViewById(R.id.imgSticker).performClick();
        // The recycler's first child holds the category buttons, 16 of them.
        ViewGroup categories = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(16, categories.getChildCount());
        categories.getChildAt(0).findViewById(R.id.imgSticker).performClick();
        // Lets the sticker grid load before a cell is clicked.
        settle();
        ((GridView) screen.findViewById(R.id.gridView)).getChildAt(3).performClick();
        // The static list holds one entry per placed sticker.
        assertEquals(1, StickerBtn.stickers.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sticker_view).getVisibility());
        // Kept to compare the saved picture against the sticker's own pixels.
        Bitmap sticker = StickerBtn.stickers.get(0).bitmap;
        settle();
        StartTest.screenshot(screen, "stickers");

        // Saving leads to Add_Text, whose "uri" extra is the saved file.
        screen.findViewById(R.id.imgSave).performClick();
        Bitmap saved = BitmapFactory.decodeFile(Phone.next(screen, Add_Text.class).getIntent().getStringExtra("uri"));
        int w = sticker.getWidth(), h = sticker.getHeight(); // placed in the centre
        // The sticker's top-left corner in the saved picture is ((W − w)/2, (H − h)/2).
        int[] want = pixels(sticker, 0, 0, w, h), got = pixels(saved, (saved.getWidth() - w) / 2, (saved.getHeight() - h) / 2, w, h);
        // Only fully opaque sticker pixels are compared, since partly transparent ones blend with
        // the green below.
        int[] opaque = IntStream.range(0, w * h).filter(i -> want[i] >>> 24 == 255).toArray();
        assertTrue(opaque.length > 0 && Arrays.stream(opaque).allMatch(i -> got[i] == want[i]));
        // A corner far from the centred sticker keeps the base green.
        assertEquals(Color.GREEN, saved.getPixel(5, 5));

        // A fresh screen is used, and pressing back there asks before discarding.
        Robolectric.buildActivity(Add_sticker2.class, intent).setup().get().onBackPressed();
        assertEquals("Discard Changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void stickerShareAndSaveReportStorageThatCannotBeWritten() throws Exception {
        Intent intent = with(Add_sticker2.class, "uri", file(720, 720, Color.GREEN, "f.png"));
        Add_sticker2 screen = Robolectric.buildActivity(Add_sticker2.class, intent).setup().get();
        // Files where the media store's and the temp folder should be.
        new File(context.getFilesDir(), "media").createNewFile();
        // A plain file where the temp folder belongs makes writing there fail.
        new File(Environment.getExternalStorageDirectory(), "temp").createNewFile();
        screen.findViewById(R.id.imgShare).performClick();
        // Share reports the failure by toast.
        assertEquals("Image not shared", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.imgSave).performClick();
        // A failed save starts no next screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void colouredTextIsSavedAndListedInMyCreation() throws Exception {
        File photo = file(720, 720, Color.DKGRAY, "t.png");
        Add_Text screen = Robolectric.buildActivity(Add_Text.class, with(Add_Text.class, "uri", photo)).setup().get();
        ((EditText) screen.findViewById(R.id.edt_text)).setText("Hello");
        // tv_text mirrors what is typed into edt_text.
        TextView text = screen.findViewById(R.id.tv_text);
        assertEquals("Hello", text.getText().toString());

        // The colour button opens an AlertDialog with a ColorWheelView inside.
        screen.findViewById(R.id.img_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Lays out the dialog so that the wheel has a non-zero width.
        settle();
        View custom = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0); // the picker's layout
        ColorWheelView wheel = (ColorWheelView) ((ViewGroup) custom).getChildAt(0);
        int size = wheel.getWidth();
        // Straight below the centre, inside the hue disc: hue 270 (violet), strongly saturated.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size / 2f, size * 3 / 4f, 0));
        // The colour the wheel picked from that touch.
        int picked = wheel.getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(picked, hsv);
        // Hue is allowed 2° of rounding, and saturation must be above 0.7.
        assertTrue(Arrays.toString(hsv), Math.abs(hsv[0] - 270) < 2 && hsv[1] > 0.7f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(); // the dialog hands the click on through the main looper
        // The positive button applies the picked colour to the text view.
        assertEquals(picked, text.getCurrentTextColor());
        StartTest.screenshot(screen, "add_text");

        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // Files present before saving are noted, so that only the new one is counted.
        String[] before = folder.exists() ? folder.list() : new String[0];
        screen.findViewById(R.id.img_save).performClick();
        // A PNG named IMG_… that was not there before the save.
        File[] created = folder.listFiles((dir, name) -> name.matches("IMG_.*\\.png") && !Arrays.asList(before).contains(name));
        assertEquals(1, created.length);
        // Reads the saved picture under the text view's bounds, assuming the picture shares the
        // layout's coordinates.
        int[] where = pixels(BitmapFactory.decodeFile(created[0].getPath()), text.getLeft(), text.getTop(), text.getWidth(), text.getHeight());
        // Over 100 pixels of exactly the picked colour show the text was drawn into the file.
        assertTrue("text colour where the text is", Arrays.stream(where).filter(c -> c == picked).count() > 100);

        MyCreation creations = Phone.next(screen, MyCreation.class);
        // The static path list holds the new file.
        assertTrue(CreationGridAdapter.imagePaths.contains(created[0].getAbsolutePath()));
        assertTrue(((ViewGroup) creations.findViewById(R.id.myCreation_recycler_view)).getChildCount() > 0);
        settle();
        StartTest.screenshot(creations, "my_creation");
    }

    /** As the eraser screen leaves it: screen-sized, a blue rectangle kept, the rest erased. */
    private static Feather_Effect featherAfterEraser() {
        // Screen-sized and fully transparent to begin with.
        Bitmap erased = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The blue rectangle covers x 200–519 and y 400–879; everything else stays transparent.
        new Canvas(erased).drawBitmap(Phone.picture(320, 480, Color.BLUE), 200, 400, null);
        // Feather_Effect reads this static field when created.
        BkgEraser.workBitmap = erased;
        // Set as the eraser flow leaves it, before Feather_Effect is built.
        Home_bkgEraser.cropDone = true;
        return Robolectric.buildActivity(Feather_Effect.class).setup().get();
    }

    private File file(int width, int height, int color, String name) throws Exception {
        // Writes PNG when the name ends in .png, and JPEG otherwise.
        return Phone.writeImage(Phone.picture(width, height, color), new File(context.getCacheDir(), name));
    }

    private Intent with(Class<?> screen, String key, File picture) {
        // The screens under test read the path from the given key together with "realPath".
        return new Intent(context, screen).putExtra(key, picture.getPath()).putExtra("realPath", true);
    }

    private static void settle() { // layout, frames, the image loaders' delayed posts
        // Advances the main looper's clock by one second, running every post that falls due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int[] pixels(Bitmap bitmap, int left, int top, int width, int height) {
        int[] pixels = new int[width * height];
        // Stride equals width, so the pixel at (col,row) of the region lands at index row × width
        // + col.
        bitmap.getPixels(pixels, 0, width, left, top, width, height);
        return pixels;
    }

    private static int centre(View view) { // the pixel the view shows there
        // Drawing the view shows its drawable as displayed, scaled and filtered, rather than the
        // source bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void assertNear(int expected, int actual) { // JPEG-near
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is skipped; for example,
        // 0xff00ff00 against 0xff0af50c differs by 12, 10 and 10, which passes the < 30 bound.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 30);
        }
    }
}
