/*
 * Robolectric tests of the saved-image flow and of the eraser. The first two tests write PNGs into
 * the app folder, register a media content provider, open MyCreation and follow a tapped image
 * into View_Image to share or delete it. The third draws strokes on MainActivity's DrawingView and
 * checks the static buffer, the undo history and the saved transparent PNG pixel by pixel.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Creation with View_Image, and MainActivity's eraser. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the external-storage folder named after the app, the one Add_Text saves into and
     * MyCreation lists.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(),
            context.getString(R.string.app_name));

    @Test
    public void savedImagesAreListedSharedAndDeleted() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File first = Phone.writeImage(Phone.picture(200, 300, Color.RED), new File(appFolder, "IMG_01012026_100000.png"));
        Phone.writeImage(Phone.picture(200, 300, Color.BLUE), new File(appFolder, "IMG_01012026_100001.png"));
        // Only the first file gets a media row, under id 99, so the test can check that deleting
        // also removes it from the provider.
        media.rows.put(99L, first.getCanonicalPath());

        MyCreation creations = Robolectric.buildActivity(MyCreation.class).setup().get();
        ViewGroup grid = creations.findViewById(R.id.myCreation_recycler_view);
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        assertEquals(2, row.getChildCount());
        // The cell is found through the adapter's path list instead of relying on the grid order.
        int shown = CreationGridAdapter.imagePaths.indexOf(first.getAbsolutePath());
        row.getChildAt(shown).findViewById(R.id.img_mycreation).performClick();
        View_Image view = Phone.next(creations, View_Image.class);
        StartTest.screenshot(view, "view_image");

        view.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser, and the intent it wraps must be ACTION_SEND.
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            int pixel = BitmapFactory.decodeStream(in).getPixel(10, 10);
            // A strongly red pixel shows that the shared stream is the red first image, not the
            // blue one.
            assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        }

        view.findViewById(R.id.btn_delete).performClick();
        assertFalse(first.exists());
        assertFalse(media.rows.containsValue(first.getCanonicalPath()));
        // Deleting removes the file, its media row and its list entry, leaving only the blue
        // image.
        assertEquals(1, CreationGridAdapter.imagePaths.size());
    }

    @Test
    public void deletingAnImageShowsThePreviousOne() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (int i = 0; i < 3; i++) {
            Phone.writeImage(Phone.picture(20, 30, Color.RED), new File(appFolder, "IMG_0" + i + ".png"));
        }
        MyCreation creations = Robolectric.buildActivity(MyCreation.class).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) creations.findViewById(R.id.myCreation_recycler_view)).getChildAt(0);
        // Tapping the middle one of three images means that, after the delete, a neighbour must be
        // shown.
        row.getChildAt(1).findViewById(R.id.img_mycreation).performClick();
        View_Image view = Phone.next(creations, View_Image.class);
        String second = CreationGridAdapter.imagePaths.get(1);

        view.findViewById(R.id.btn_delete).performClick();
        // The viewer stays open after the delete while images remain, and the pager moves to index
        // 0, the image before the deleted one.
        assertFalse(view.isFinishing());
        assertFalse(CreationGridAdapter.imagePaths.contains(second));
        ViewPager pager = view.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void mainActivityErasesAlongTheStrokeAndSavesTransparentPng() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawingView drawing = main.findViewById(R.id.DrawingView);
        assertEquals(0xff, Color.alpha(DrawingView.bufferBitmap.getPixel(100, 100)));
        // DOWN, MOVE and UP at one point act as a tap that erases a spot around it, while 200, 200
        // stays opaque.
        Phone.touch(drawing, MotionEvent.ACTION_DOWN, 100, 100);
        Phone.touch(drawing, MotionEvent.ACTION_MOVE, 100, 100);
        Phone.touch(drawing, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0, Color.alpha(DrawingView.bufferBitmap.getPixel(100, 100)));
        assertEquals(0xff, Color.alpha(DrawingView.bufferBitmap.getPixel(200, 200)));
        Bitmap before = DrawingView.undoHistory.get(DrawingView.undoHistory.size() - 1);
        assertEquals(0xff, Color.alpha(before.getPixel(100, 100))); // the state before the stroke
        StartTest.screenshot(main, "main");

        // A bent stroke erases along the finger, not straight from its start to its end.
        Phone.touch(drawing, MotionEvent.ACTION_DOWN, 60, 200);
        Phone.touch(drawing, MotionEvent.ACTION_MOVE, 300, 200);
        Phone.touch(drawing, MotionEvent.ACTION_MOVE, 300, 400);
        Phone.touch(drawing, MotionEvent.ACTION_UP, 60, 400);
        // The point 180, 200 lies on the first leg and is erased. The point 60, 300 lies on the
        // straight line from the start at 60, 200 to the end at 60, 400, but on no leg, so it
        // stays opaque.
        assertEquals(0, Color.alpha(DrawingView.bufferBitmap.getPixel(180, 200)));
        assertEquals(0xff, Color.alpha(DrawingView.bufferBitmap.getPixel(60, 300)));
        // Twelve more taps push the history past its limit, and its size must stay at MAX_UNDO.
        for (int i = 0; i < 12; i++) {
            Phone.touch(drawing, MotionEvent.ACTION_DOWN, 350, 450);
            Phone.touch(drawing, MotionEvent.ACTION_UP, 350, 450);
        }
        assertEquals(DrawingView.MAX_UNDO, DrawingView.undoHistory.size());

        main.findViewById(R.id.btn_save).performClick();
        // Saving must produce exactly one Transperent_ PNG that keeps the erased alpha: 100, 100
        // is clear, and 200, 300, which lies off every stroke, is opaque.
        File[] saved = appFolder.listFiles((dir, name) -> name.startsWith("Transperent_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(0, Color.alpha(png.getPixel(100, 100)));
        assertEquals(0xff, Color.alpha(png.getPixel(200, 300)));
    }
}
