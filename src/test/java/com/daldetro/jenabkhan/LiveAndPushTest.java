/*
 * Drives the app's live-stream entry, its live-hour alarms and its push registration through
 * Robolectric. The tests check posted notifications, started activities and services, files under
 * APP_DIR and stored preferences. The private helpers share the Application and its
 * NotificationManager: network sets a shadow connection state for one type, notification reads a
 * posted notification by id, and opens fires a PendingIntent and returns the activity it started.
 * Each test begins with AppHost's start(). Where a test swaps the shared server field, a finally
 * block restores the normal content for later tests.
 */
package com.daldetro.jenabkhan;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldetro.live.LiveActivity;
import com.daldetro.live.LiveAlarmService;
import com.daldetro.live.LiveReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.vov.vitamio.widget.VideoView;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 (live stream) and 17 (push registration). */
public class LiveAndPushTest extends AppHost {

    /**
     * JUnit builds a new test instance for each test method, so these fields pick up the
     * application of the current Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Registers a NetworkInfo for one connection type, with both its detailed and plain state
     * following connected. Other types keep whatever was set before, so a test that wants no
     * connection at all must clear wifi and mobile separately.
     */
    private void network(int type, boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Returns null when no notification with that id is posted; the offline test relies on this.
     */
    private Notification notification(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    /**
     * Sending the PendingIntent makes Robolectric record the activity it starts; the result is
     * null if it started none.
     */
    private Intent opens(PendingIntent pending) throws Exception {
        pending.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void liveFetchesLibarmThenPlaysTheStream() throws Exception {
        // Wifi is connected before start() so that the first SelectItem(6) takes the download path
        // rather than the no-connection toast.
        network(ConnectivityManager.TYPE_WIFI, true);
        MainActivity activity = start();
        // Drawer row 6 is the live entry. Because libarm.so is not there yet, it starts a download
        // reported through notification id 1.
        activity.SelectItem(6);
        // This is read before settle(), so it is the in-progress notification with a 0 to 100
        // progress range.
        Notification progress = notification(1);
        assertEquals("دریافت فایل های پخش زنده", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        settle();
        File libarm = new File(APP_DIR, "libarm.so");
        // The stored library must match, byte for byte, the file the server serves from
        // stubs/server/www/live.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/live/libarm.so")), Files.readAllBytes(libarm.toPath()));
        // The same id 1 now holds the completion notification, which replaced the progress one.
        Notification done = notification(1);
        assertEquals("فایل با موفقیت دریافت شد.", done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LiveActivity.class.getName(), opens(done.contentIntent).getComponent().getClassName());

        // With libarm.so present the live entry opens the player at once.
        activity.SelectItem(6);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The recorded intent is replayed into a real LiveActivity so that its player is built.
        LiveActivity player = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        settle();
        VideoView video = (VideoView) player.findViewById(R.id.vitamio_videoView);
        assertEquals(1.0f, video.getMediaPlayer().getPlaybackSpeed(), 0f);
    }

    @Test
    public void liveWithoutConnectionOrServerFile() throws Exception {
        // Only with both types disconnected does the app see no connection at all.
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, false);
        MainActivity activity = start();
        activity.SelectItem(6);
        settle();
        assertEquals("ابتدا به اینترنت متصل شوید", ShadowToast.getTextOfLatestToast());
        assertNull(notification(1));

        // A mobile connection, but the server has no libarm.so: the failure notification, no file.
        network(ConnectivityManager.TYPE_MOBILE, true);
        // An empty temporary directory is served, so the request for libarm.so fails.
        Path www = Files.createTempDirectory("www");
        try {
            // The running server is stopped before another is started. The finally block restores
            // the normal content even if a request or assertion fails.
            server.stop();
            server = StandInServer.start(www);
            activity.SelectItem(6);
            settle();
        } finally {
            server.stop();
            server = StandInServer.start(Paths.get("stubs/server/www"));
        }
        assertEquals("دریافت فایل شکست خورد.دوباره تلاش کنید.", notification(1).extras.getString(Notification.EXTRA_TEXT));
        // The failed download leaves no partial file behind.
        assertFalse(new File(APP_DIR, "libarm.so").exists());
    }

    @Test
    public void liveHourAlarmNotifiesTheShow() throws Exception {
        start();
        // start() schedules the alarms. Only those whose PendingIntent targets LiveReceiver are
        // gathered, matched on the saved intent's component.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> live = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        List<Integer> hours = new ArrayList<Integer>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(LiveReceiver.class.getName())) {
                live.add(alarm);
                // An hour already past today is set for tomorrow.
                assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                // The hour is read in the default time zone.
                hours.add(at.get(Calendar.HOUR_OF_DAY));
            }
        }
        // Sorting makes the comparison independent of the order in which the alarms were
        // scheduled.
        hours.sort(null);
        assertEquals(List.of(3, 7, 11, 17, 23), hours);

        // Firing any one live alarm is enough; the receiver is expected to start LiveAlarmService.
        alarms.fireAlarm(live.get(0));
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveAlarmService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent and given one start command (flags 0,
        // startId 1), since only the start request was recorded.
        ServiceController<LiveAlarmService> service = Robolectric.buildService(LiveAlarmService.class, started).create().startCommand(0, 1);
        // The service stops itself after posting notification 7.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Notification show = notification(7);
        assertEquals("پخش زنده", show.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LiveActivity.class.getName(), opens(show.contentIntent).getComponent().getClassName());
    }

    @Test
    public void pushRegistrationIsKeptUntilTheVersionChanges() {
        // Registration data sits in the private preferences file named MainActivity.
        SharedPreferences prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        start();
        String id = prefs.getString("registration_id", "");
        // The stored id carries the fixed prefix checked here, and the stored appVersion of 1 is
        // the one taken as current.
        assertTrue(id.startsWith("587422151349:"));
        assertEquals(1, prefs.getInt("appVersion", 0));

        // A second start with an unchanged stored version keeps the same id, so no new
        // registration takes place.
        start();
        assertEquals(id, prefs.getString("registration_id", ""));

        // commit() writes synchronously before start(). A stored version of 0 differs from the
        // current one, so the next start registers again, gets a different id and stores version
        // 1.
        prefs.edit().putInt("appVersion", 0).commit();
        start();
        String again = prefs.getString("registration_id", "");
        assertTrue(again.startsWith("587422151349:"));
        assertNotEquals(id, again);
        assertEquals(1, prefs.getInt("appVersion", 0));
    }
}
