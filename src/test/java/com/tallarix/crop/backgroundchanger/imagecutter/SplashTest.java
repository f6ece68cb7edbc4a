/*
 * Tests what Splash does under Robolectric: it schedules a daily reminder, builds a promo list
 * from a products answer, reports ads that nothing can open, shows a picture when offline, and
 * asks before exiting. setUp clears Splash's static ad lists and starts an HTTP server on a free
 * local port. That server answers any path ending in "products" with the current json field, and
 * every other path with 404. The tests rely on Splash taking its product and image addresses from
 * the static URL fields set here. Each online test assigns json before building Splash, because
 * the handler reads the field at request time. The tests then wait through Phone.waitFor for the
 * grid to fill, and read the app names row by row.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tallarix.crop.backgroundchanger.imagecutter.app.PhotoEditorApplication;
import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdScreen;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Splash's jobs: the daily reminder, the promo list, the exit. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Application context, used for system services, the package manager and string resources in
     * the assertions.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String json;

    @Before
    public void setUp() throws Exception {
        // These lists are static, so they outlive any one activity; clearing them keeps one test's
        // promos out of the next.
        Splash.adList.clear();
        Splash.otherAds.clear();
        // The promo server is an ad service: its JSON is served from this machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only a path ending in "products" gets a body, so image requests under image/ come
            // back empty.
            byte[] body = exchange.getRequestURI().getPath().endsWith("products")
                    ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpExchange there is no body, matching the 404; a 200 carries
            // the exact byte count.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange; without it the client would keep waiting for the response
            // to finish.
            exchange.close();
        });
        server.start();
        // The port is read after start because it is picked at bind time; base ends in "/" so both
        // paths append directly.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Splash.productsUrl = base + "products";
        Splash.imageBaseUrl = base + "image/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void schedulesDailyReminderThatOpensSplash() {
        Phone.setNetwork(false);
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour offset in -12..+11 that makes local time 22:xx. For example, at 05
        // UTC: (22 - 5 + 36) % 24 - 12 = -7, giving "GMT-7", and 5 - 7 = -2, which is 22 on the
        // previous day. The +36 keeps the dividend positive, and %+d always prints the sign.
        TimeZone late = TimeZone.getTimeZone(String.format("GMT%+d", (22 - utcHour + 36) % 24 - 12));
        TimeZone.setDefault(late);
        try { // opened at 22:xx, so today's 21:00 has passed
            Robolectric.buildActivity(Splash.class).setup();
        } finally {
            // Restoring in finally keeps the changed zone from leaking into later tests even if
            // setup throws.
            TimeZone.setDefault(zone);
        }

        // The saved day must be the day in the late zone, which can differ from the UTC day.
        assertEquals(Calendar.getInstance(late).get(Calendar.DAY_OF_MONTH), PhotoEditorApplication.getSavedDay());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance(late);
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Since 22:xx is past 21:00, a future trigger at 21:00 local must fall on the next day.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Hands the intent saved in the alarm's PendingIntent straight to AlarmReceiver, as the
        // alarm going off would.
        new AlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        // Tapping the reminder must open Splash.
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent()
                .getComponent().getClassName());
    }

    @Test
    public void promoListLeavesOutOwnAndInstalledAppsPutsFeaturedFirstAndHomeShowsItOnce() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.acme.puzzle";
        // Marks the Puzzle package as installed, so the list should leave it out.
        shadowOf(context.getPackageManager()).installPackage(installed);
        // Five products: the app's own package, the installed Puzzle, Clock, Draw, and Music with
        // icon 0. The expected grid keeps only Draw (uid 2) and Clock, with Draw first even though
        // Clock comes first in the JSON.
        json = "{\"success\":1,\"products\":["
                + product(4, "Own", context.getPackageName(), 1)
                + "," + product(5, "Puzzle", "com.acme.puzzle", 1)
                + "," + product(6, "Clock", "com.acme.clock", 1)
                + "," + product(2, "Draw", "com.acme.draw", 1)
                + "," + product(7, "Music", "com.acme.music", 0) + "]}";
        Phone.setNetwork(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ViewGroup grid = splash.findViewById(R.id.recyler_grid_ads);
        // The grid fills only after the request returns, so the test waits until rows exist.
        Phone.waitFor(() -> grid.getChildCount() > 0);

        assertEquals(List.of("Draw", "Clock"), appNames(grid));
        assertEquals("Clock", ((TextView) splash.findViewById(R.id.topadname)).getText().toString());
        // While promos are shown, the offline picture stays hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.girlimage).getVisibility());

        splash.findViewById(R.id.btn_touchBlur).performClick();
        Home_bkgEraser home = Phone.next(splash, Home_bkgEraser.class);
        // The home screen's grid is read without waiting, so it must already hold the list when
        // the activity starts.
        assertEquals(List.of("Draw", "Clock"), appNames(home.findViewById(R.id.recyler_grid_ads)));

        // A second Splash starts while the static lists are still filled; it must not list the
        // apps twice.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get(); // e.g. after a rotation
        ViewGroup againGrid = again.findViewById(R.id.recyler_grid_ads);
        Phone.waitFor(() -> againGrid.getChildCount() > 0);
        assertEquals(List.of("Draw", "Clock"), appNames(againGrid));
    }

    @Test
    public void adThatNoAppCanOpenIsReportedOnEveryScreen() throws Exception {
        json = "{\"success\":1,\"products\":[" + product(2, "Draw", "com.acme.draw", 1)
                + "," + product(6, "Clock", "com.acme.clock", 1) + "]}";
        Phone.setNetwork(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ViewGroup grid = splash.findViewById(R.id.recyler_grid_ads);
        Phone.waitFor(() -> grid.getChildCount() > 0);
        List<View> ads = new ArrayList<>(List.of(firstCell(grid), splash.findViewById(R.id.lineartopAd)));
        for (Class<? extends Activity> home : List.of(Home_bkgEraser.class, Home_cutPaste.class)) {
            ads.add(firstCell(Robolectric.buildActivity(home).setup().get().findViewById(R.id.recyler_grid_ads)));
        }
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so every ad click reaches the no-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store or browser
        for (View ad : ads) {
            // Resetting means each assertion sees the toast from its own click, not from an
            // earlier one.
            ShadowToast.reset();
            ad.performClick();
            assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void promoAnswerWithoutSuccessShowsNoApps() throws Exception {
        json = "{\"success\":0,\"products\":[" + product(6, "Clock", "com.acme.clock", 1) + "]}";
        Phone.setNetwork(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView topName = splash.findViewById(R.id.topadname);
        // The grid stays empty here, so the top name becoming visible is the sign that the answer
        // was handled.
        Phone.waitFor(() -> topName.getVisibility() == View.VISIBLE);

        assertEquals(List.of(), appNames(splash.findViewById(R.id.recyler_grid_ads)));
        assertEquals("", topName.getText().toString());
    }

    @Test
    public void offlineShowsThePictureInsteadOfPromos() {
        Phone.setNetwork(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.girlimage).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.card_view_adsgrid).getVisibility());
    }

    @Test
    public void backAsksBeforeExiting() {
        Phone.setNetwork(false);
        Splash offline = Robolectric.buildActivity(Splash.class).setup().get();
        // Offline, back shows the exit question directly.
        offline.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Exit"));

        Phone.setNetwork(true);
        json = "{\"success\":0}";
        Splash online = Robolectric.buildActivity(Splash.class).setup().get();
        online.onBackPressed();
        // Online, back first opens AdScreen, and the exit question comes from there.
        AdScreen exit = Phone.next(online, AdScreen.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work that the positive button posts, before finishing is
        // checked.
        shadowOf(online.getMainLooper()).idle();
        assertTrue(online.isFinishing() && exit.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static String product(int uid, String name, String pkg, int icon) {
        // Builds one product object with uid and icon as strings, "name" as the lowercased name
        // plus ".png", and a store URL ending in the package id. For example, product(2, "Draw",
        // …, 1) gives name "draw.png", appname "Draw", icon "1".
        return "{\"uid\":\"" + uid + "\",\"name\":\"" + name.toLowerCase() + ".png\",\"appname\":\"" + name
                + "\",\"url\":\"https://play.google.com/store/apps/details?id=" + pkg + "\",\"icon\":\"" + icon + "\"}";
    }

    private static View firstCell(ViewGroup grid) {
        // Each grid child is a row of cells, so this is the first cell of the first row.
        return ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
    }

    /**
     * Reads names in row order, then cell order; an empty grid gives an empty list.
     */
    private static List<String> appNames(ViewGroup grid) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                names.add(((TextView) cells.getChildAt(i).findViewById(R.id.appname_gridview_ads)).getText().toString());
            }
        }
        return names;
    }
}
