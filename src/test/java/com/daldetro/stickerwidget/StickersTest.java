/*
 * Tests the stickers screen and the floating overlay: the screen's switch stores widgetBtn in the
 * default preferences and shows a toast, and its six links open sticker pages in the messenger.
 * The overlay is driven by the repeating alarm for CheckRunningApplicationReceiver, which poll()
 * fires after putting a chosen package on top of the faked task list. The receiver starts or stops
 * FloatingService, whose FloatingImage is added to the window manager and reacts to taps, long
 * presses and drags. Helpers build real MotionEvents at view coordinates and advance the main
 * looper past the gesture timeouts, and windows() and window() read back what the service put on
 * screen.
 */
package com.daldetro.stickerwidget;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.daldetro.jenabkhan.AppHost;
import com.daldetro.jenabkhan.MainActivity;
import com.daldetro.jenabkhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (stickers screen) and 10 (floating sticker overlay). */
public class StickersTest extends AppHost {

    static final String TELEGRAM = "org.telegram.messenger";
    static final String OFF = "منوی شناور آلوئه ورانه غیر فعال شد.";
    static final String ON = "منوی شناور آلوئه ورانه فعال شد.";
    static final String NO_TELEGRAM = "برنامه تلگرام روی دستگاه شما نصب نیست.";
    /**
     * The six telegram link buttons, in the order whose index i maps to examplestickers(i + 1).
     */
    static final int[] LINKS = {R.id.telegramBtn2, R.id.telegramBtn3, R.id.telegramBtn4,
            R.id.telegramBtn5, R.id.telegramBtn6, R.id.telegramBtn7};

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the stickers screen through the drawer's row 7, the entry with the sticker icon.
     */
    MainActivity stickerScreen() {
        MainActivity activity = start();
        activity.SelectItem(7);
        settle();
        return activity;
    }

    int widgetBtn() {
        // -1 when the key was never written; the tests expect 0 after the switch turns the overlay
        // off and 1 after it turns it on.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("widgetBtn", -1);
    }

    ScheduledAlarm stickerAlarm() {
        // Returns the first alarm on the application's AlarmManager aimed at
        // CheckRunningApplicationReceiver, or null if there is none; alarms with no explicit
        // component are skipped.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(CheckRunningApplicationReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Puts the package in front and lets the sticker alarm fire once. */
    void poll(String front) {
        // A single running task whose top and base activity lie in the given package, which is all
        // the receiver can see as the front app.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(front, front + ".Main");
        task.baseActivity = task.topActivity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Firing the alarm by hand runs the receiver once, without waiting for the 5000 ms
        // interval.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(stickerAlarm());
        settle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and x and y are local to the view; with no offset
        // the raw coordinates equal them.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        // Idling past the double-tap timeout lets any delayed single-tap handling run before the
        // caller asserts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10, TimeUnit.MILLISECONDS);
    }

    static List<View> windows(Context context) {
        // The views currently added to the context's window manager, which is where the overlay
        // lives.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static WindowManager.LayoutParams window(View overlay) {
        return (WindowManager.LayoutParams) overlay.getLayoutParams();
    }

    @Test
    public void stickerScreenSwitchAndTelegramLinks() {
        MainActivity activity = stickerScreen();
        assertEquals("استیکرها", activity.getActionBar().getTitle());

        // From the state after start, one click turns the overlay off: widgetBtn becomes 0 and the
        // OFF toast shows.
        activity.findViewById(R.id.daldetroStickerBtn).performClick();
        assertEquals(0, widgetBtn());
        assertEquals(OFF, ShadowToast.getTextOfLatestToast());

        ComponentName telegram = new ComponentName(TELEGRAM, TELEGRAM + ".DefaultIcon");
        // A fake messenger activity that handles VIEW on http and https; with
        // checkActivities(true) a link only starts if it resolves to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(telegram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(telegram, filter);
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < LINKS.length; i++) {
            activity.findViewById(LINKS[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(TELEGRAM, sent.getPackage());
            assertEquals("/addstickers/examplestickers" + (i + 1), sent.getData().getPath());
            assertEquals("telegram.me", sent.getData().getHost());
        }
        // The only toast is the OFF one, so no link fell back to the missing-messenger toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void linksWithoutTelegramShowTheToast() {
        MainActivity activity = stickerScreen();
        shadowOf(app).checkActivities(true);
        // With no messenger installed each click starts nothing and adds exactly one NO_TELEGRAM
        // toast, so the count is i + 1 after link i.
        for (int i = 0; i < LINKS.length; i++) {
            activity.findViewById(LINKS[i]).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(NO_TELEGRAM, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void messengerInFrontBringsTheOverlayWithItsStickers() {
        stickerScreen();
        ScheduledAlarm alarm = stickerAlarm();
        // The alarm is set by the broadcast that starting the app sends, so it exists before any
        // poll.
        assertNotNull("the start's broadcast sets the sticker alarm", alarm);
        assertEquals(5000, alarm.interval);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);

        // With the messenger on top the receiver starts FloatingService and records the package in
        // its static topPackage.
        poll(TELEGRAM);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
        assertEquals(TELEGRAM, CheckRunningApplicationReceiver.topPackage);

        // The service is built from the exact intent the receiver sent, so it sees the same
        // extras.
        ServiceController<FloatingService> controller = Robolectric.buildService(FloatingService.class, started).create();
        FloatingService service = controller.get();
        FloatingImage overlay = service.floatingImage;
        settle();
        assertTrue(overlay.isAttachedToWindow());
        assertTrue(windows(service).contains(overlay));
        // At rest the overlay window is FloatingImage.quarterWidth wide and of TYPE_PHONE.
        assertEquals(FloatingImage.quarterWidth, window(overlay).width);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, window(overlay).type);

        // a tap: the picture stickers, 2 of the 4 pictures, in a window that wraps the grid
        tap(overlay);
        // A tap opens the picture grid with two of the four downloaded pictures and widens the
        // window to wrap the grid.
        GridView grid = overlay.gridView;
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window(overlay).width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window(overlay).height);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, window(overlay).type);
        settle();
        // Cell 1 is shared as p4.png through a chooser around ACTION_SEND to the messenger
        // package, and the grid then closes and the window shrinks back to a quarterWidth square.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(TELEGRAM, share.getPackage());
        File sticker = new File(APP_DIR, "Picture/p4.png");
        assertTrue("the start downloaded the picture", sticker.isFile());
        assertEquals(Uri.fromFile(sticker), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(FloatingImage.quarterWidth, window(overlay).width);
        assertEquals(FloatingImage.quarterWidth, window(overlay).height);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, window(overlay).type);

        // a long press: the clip stickers by name
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding past the long-press timeout before the up event makes a long press, which opens
        // the clip grid; its first cell is shared as m2.mp3.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
        touch(overlay, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        TextView clip = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("تیکه سلام", clip.getText().toString());
        clip.performClick();
        share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(APP_DIR, "Music/m2.mp3")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(FloatingImage.quarterWidth, window(overlay).width);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, window(overlay).type);

        // a drag moves the window
        int x = window(overlay).x, y = window(overlay).y;
        // A pointer move of (100, 50) between down and up shifts the window's x and y by the same
        // amounts.
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_MOVE, 110, 60);
        touch(overlay, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, window(overlay).x);
        assertEquals(y + 50, window(overlay).y);

        // Destroying the service removes the overlay from the window manager.
        controller.destroy();
        settle();
        assertFalse(overlay.isAttachedToWindow());
        assertFalse(windows(service).contains(overlay));
    }

    @Test
    public void onlyListedMessengersKeepTheServiceFromBootOn() {
        // The boot broadcast alone sets the sticker alarm, without the app ever being started.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        ScheduledAlarm alarm = stickerAlarm();
        assertNotNull("boot sets the sticker alarm", alarm);

        // A second listed messenger also starts the service and becomes topPackage, and nothing is
        // stopped.
        poll("com.whatsapp");
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals("com.whatsapp", CheckRunningApplicationReceiver.topPackage);

        // org.telegram is only a prefix of the messenger package, so matching is exact: both
        // unlisted packages stop the service, start nothing, and leave topPackage at the last
        // listed one.
        for (String other : new String[]{"com.android.chrome", "org.telegram"}) {
            poll(other);
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals("com.whatsapp", CheckRunningApplicationReceiver.topPackage);
        }
    }

    @Test
    public void switchedOffTheServiceAddsNoOverlay() {
        MainActivity activity = stickerScreen();
        // One click from the state after start turns the switch off, so a service created now adds
        // no FloatingImage window.
        activity.findViewById(R.id.daldetroStickerBtn).performClick();
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        for (View window : windows(service)) {
            assertFalse(window instanceof FloatingImage);
        }

        // The second click turns it back on, writing 1 and showing ON, and the next service
        // created adds its overlay.
        activity.findViewById(R.id.daldetroStickerBtn).performClick();
        assertEquals(1, widgetBtn());
        assertEquals(ON, ShadowToast.getTextOfLatestToast());
        service = Robolectric.buildService(FloatingService.class).create().get();
        assertTrue(windows(service).contains(service.floatingImage));
    }
}
