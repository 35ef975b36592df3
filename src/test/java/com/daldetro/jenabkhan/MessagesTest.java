/*
 * Tests the message sync run by MainActivity's CheckDBOnline alarm, the messages screen, and
 * AdveristActivity's link handling, against content from the server field. fireSync finds the
 * repeating alarm, fires it, and polls in real time until a condition holds. lastDate and
 * storedIds read back the preference and the DataBase rows the sync writes. openMessage fills the
 * store through RequestDbOnline before building an AdveristActivity; messageWith instead adds one
 * row with a chosen link target. The link tests then check what each target form does: open a
 * page, replace the content database, or download an app and offer to install it.
 */
package com.daldetro.jenabkhan;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetro.backend.CheckDBOnline;
import com.daldetro.backend.DataBase;
import com.daldetro.backend.RequestDbOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 (messages screen, AdveristActivity) and 15 (message sync). */
public class MessagesTest extends AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the date of the newest served message, which a full sync stores in lastdate.
     */
    private static final String NEWEST = "2026-03-20 12:00:00";

    /** Fires MainActivity's CheckDBOnline alarm and waits (at most 10 s) until done holds. */
    private void fireSync(MainActivity activity, BooleanSupplier done) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The last matching alarm wins. If none matches, sync stays null and reading its interval
        // fails the test.
        ShadowAlarmManager.ScheduledAlarm sync = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(CheckDBOnline.class.getName())) {
                sync = alarm;
            }
        }
        // The sync repeats every 60000 ms, one minute.
        assertEquals(60000, sync.interval);
        alarms.fireAlarm(sync);
        // Each turn sleeps 50 ms, then idles the main looper and settles so posted results are
        // applied. After 10 s the loop gives up, and the final assert fails if done never held.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String lastDate() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("lastdate", "");
    }

    private List<String> storedIds() {
        List<String> ids = new ArrayList<String>();
        // Each stored message comes back as a map keyed by column name; the ids are collected in
        // store order.
        for (Map<String, String> adv : new DataBase(app).getAllAdv()) {
            ids.add(adv.get("id"));
        }
        return ids;
    }

    @Test
    public void syncStoresMessagesNewerThanLastDate() throws Exception {
        MainActivity activity = start();
        // The sync is done once lastdate equals NEWEST.
        fireSync(activity, () -> NEWEST.equals(lastDate()));
        assertEquals(List.of("1", "2", "3"), storedIds());
        assertEquals("به برنامه جناب خان خوش آمدید.", new DataBase(app).getSingleAdv(1).get("description"));

        // The next run asks only for what is newer than "lastdate" (the date filter is strict).
        DataBase store = new DataBase(app);
        // Clearing rows 1 to 3 means any row present after the next sync was fetched anew.
        for (int id = 1; id <= 3; id++) {
            store.deleteAdv(id);
        }
        // Only message 3 is newer than this date, so only it is fetched, and lastdate moves
        // forward to NEWEST again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastdate", "2026-02-15 18:00:00").commit();
        fireSync(activity, () -> !storedIds().isEmpty());
        assertEquals(List.of("3"), storedIds());
        assertEquals(NEWEST, lastDate());
    }

    @Test
    public void syncErrorsShowTheirToasts() throws Exception {
        MainActivity activity = start();
        // An empty served directory makes the messages request fail with a 404 toast. A malformed
        // messages.tsv then gives 500. Neither run stores rows or sets lastdate.
        Path www = Files.createTempDirectory("www");
        try {
            server.stop();
            server = StandInServer.start(www);
            fireSync(activity, () -> "404".equals(ShadowToast.getTextOfLatestToast()));
            Files.write(www.resolve("messages.tsv"), "x\tbad line\n".getBytes("UTF-8"));
            fireSync(activity, () -> "500".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(storedIds().isEmpty());
            assertEquals("", lastDate());
        } finally {
            server.stop();
            server = StandInServer.start(Paths.get("stubs/server/www"));
        }
    }

    @Test
    public void messagesScreenListsNewestFirstDeletesAndOpens() {
        MainActivity activity = start();
        // This earliest possible date makes the request fetch every message.
        new RequestDbOnline(app).execute("0000-00-00 00:00:00");
        settle();
        // Drawer row 12 is the messages screen, listed newest first.
        activity.SelectItem(12);
        settle();
        ListView list = (ListView) activity.findViewById(R.id.videoListView);
        assertEquals(List.of("نسخه جدید برنامه", "محتوای تازه", "خوش آمدید"), titles(list));

        // Deleting the top row, the newest, leaves ids 1 and 2 in the store.
        list.getChildAt(0).findViewById(R.id.delete_imgbtn).performClick();
        settle();
        assertEquals(List.of("محتوای تازه", "خوش آمدید"), titles(list));
        assertEquals(List.of("1", "2"), storedIds());

        // Row 1 is now the oldest message, id 1, which is passed as numadverist.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdveristActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("numadverist", 0));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_adv_tv)).getText().toString());
        }
        return titles;
    }

    private AdveristActivity openMessage(int id) {
        // Fetches every served message first, so any served id can be opened.
        new RequestDbOnline(app).execute("0000-00-00 00:00:00");
        settle();
        Intent intent = new Intent(app, AdveristActivity.class).putExtra("numadverist", id);
        AdveristActivity adv = Robolectric.buildActivity(AdveristActivity.class, intent).setup().get();
        settle();
        return adv;
    }

    @Test
    public void messageShowsLinkSharesAndGoesBack() {
        AdveristActivity adv = openMessage(1);
        assertEquals("خوش آمدید", adv._titleadverist.getText().toString());
        assertEquals("به برنامه جناب خان خوش آمدید.", adv._mainadverist.getText().toString());
        assertNotNull(adv._imageadverist.getDrawable());
        assertEquals("متن پیوند", adv._linkadverist.getText().toString());

        // A plain link opens its page with ACTION_VIEW.
        adv._linkadverist.performClick();
        Intent view = shadowOf(adv).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://media.example/page.html", view.getDataString());

        // Share text is the title, " - ", the description, a newline, then a source line with the
        // link and a newline.
        shadowOf(adv).clickMenuItem(R.id.action_share_main);
        Intent share = shadowOf(adv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("خوش آمدید - به برنامه جناب خان خوش آمدید.\nمنبع: http://media.example/page.html\n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Back starts MainActivity with backadvr 1, which opens on FragmentAdv.
        adv.onBackPressed();
        Intent back = shadowOf(adv).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("backadvr", 0));
        assertTrue(adv.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        settle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentAdv);
    }

    /** Stores a message with this link target and opens it. */
    private AdveristActivity messageWith(int id, String target) {
        // Title, description, image and date are fixed here; only the link target varies.
        new DataBase(app).addAdv(id, "t", "d", "http://media.example/images/adv1.png", target, NEWEST);
        AdveristActivity adv = Robolectric.buildActivity(AdveristActivity.class,
                new Intent(app, AdveristActivity.class).putExtra("numadverist", id)).setup().get();
        settle();
        return adv;
    }

    @Test
    public void upLinkReplacesTheContentDatabase() throws Exception {
        start();
        AdveristActivity adv = openMessage(2);
        // Message 2's link ends in the kind up. Following it replaces jenabkhan.sqlite in DB_DIR
        // with the served file and shows a toast, and the new database holds six terms.
        adv._linkadverist.performClick();
        settle();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/update/jenabkhan.sqlite")),
                Files.readAllBytes(new File(DB_DIR, "jenabkhan.sqlite").toPath()));
        assertEquals("محتوای نرم افزار بروزرسانی شد.", ShadowToast.getTextOfLatestToast());
        DataBaseHelper helper = new DataBaseHelper(app);
        helper.openDataBase();
        assertEquals(6, helper.getTerms().size());
    }

    @Test
    public void linkWithoutATargetOrToAMissingUpdateFailsWithoutHarm() throws Exception {
        start();
        // A target without && parts is not followed: no activity starts, and the share text has no
        // source line.
        AdveristActivity adv = messageWith(4, "plain words");
        adv._linkadverist.performClick();
        assertNull(shadowOf(adv).getNextStartedActivity());
        shadowOf(adv).clickMenuItem(R.id.action_share_main);
        Intent share = shadowOf(adv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("t - d\n", share.getStringExtra(Intent.EXTRA_TEXT));

        // An update whose file the server lacks: a failure toast, the database kept, no restart.
        byte[] database = Files.readAllBytes(new File(DB_DIR, "jenabkhan.sqlite").toPath());
        // The target is made of text, a link and a kind, joined by &&. Here the kind is up, but
        // the server lacks the file.
        adv = messageWith(5, "x&&http://media.example/update/missing.sqlite&&up");
        adv._linkadverist.performClick();
        settle();
        assertEquals("دریافت فایل شکست خورد.دوباره تلاش کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(adv.isFinishing());
        assertArrayEquals(database, Files.readAllBytes(new File(DB_DIR, "jenabkhan.sqlite").toPath()));
    }

    @Test
    public void dlLinkInstallsOnlyANewerApp() throws Exception {
        AdveristActivity adv = openMessage(3);
        // Message 3's dl link downloads the apk into APP_DIR and starts an install view pointing
        // at it.
        adv._linkadverist.performClick();
        settle();
        File apk = new File(APP_DIR, "jenabkhan.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/update/jenabkhan.apk")),
                Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(adv).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // The same version (versionCode 1) is up to date: no download.
        apk.delete();
        // A dl target has a fourth part: the file name, then $ and a version. A version equal to
        // the app's own is not newer, so nothing is downloaded.
        adv = messageWith(4, "x&&http://media.example/update/jenabkhan.apk&&dl&&jenabkhan.apk$1");
        adv._linkadverist.performClick();
        settle();
        assertEquals("نرم افزار شما بروز میباشد.", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(shadowOf(adv).getNextStartedActivity());
    }
}
