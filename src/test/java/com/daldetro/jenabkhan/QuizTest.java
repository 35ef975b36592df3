/*
 * Drives MainActivity under Robolectric through the quiz screen, the simple drawer entries and the
 * hardware keys, and checks views, toasts, started intents, media players and alarms. Each test
 * gets its activity from start() of AppHost, and the static helpers tap a drawer row, click a
 * view, read a TextView's text or a background's resource id, and collect scheduled alarms. A
 * create listener installed before every test records each ShadowMediaPlayer into players, so
 * sounds and clips can be checked after they start. The assertions show five questions worth ten
 * points each; QUESTIONS holds only the first three texts because the assertions reach no further.
 */
package com.daldetro.jenabkhan;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetro.backend.CheckDBOnline;
import com.daldetro.live.LiveReceiver;
import com.daldetro.stickerwidget.CheckRunningApplicationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 11, 12, 13 and 16: the start, the quiz and the simple drawer entries and keys. */
public class QuizTest extends AppHost {

    static final List<ShadowMediaPlayer> players = new ArrayList<>();
    static final String[] QUESTIONS = {"پایتخت ایران کدام شهر است؟", "یک هفته چند روز دارد؟",
            "رنگ آسمان در روز آفتابی چیست؟"};
    static final String NO_MARKET = "مارکتی روی دستگاه شما نصب نمی باشد.";
    static final String BACK_AGAIN = "لطفا دوباره کلیک کنید تا خارج شوید";

    @Before
    public void watchPlayers() {
        players.clear();
        // Registered before start() runs, so the player that starts with the activity is already
        // captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** A tap on the drawer's row, as the user makes it. */
    static void tap(MainActivity activity, int row) {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        settle();
    }

    /**
     * Returns the TextView's text as a String so it can be compared with assertEquals against
     * plain literals.
     */
    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The resource id the view's background drawable was created from; this tells the pressed
     * favourite icon from the unpressed one.
     */
    static int icon(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The alarms of the activity's and the application's AlarmManager (one or two instances). */
    static List<ScheduledAlarm> alarms(Context... contexts) {
        // A LinkedHashSet drops the duplicate when the activity and the application hand back the
        // same AlarmManager, so no alarm is counted twice, while keeping the order of the
        // contexts.
        Set<AlarmManager> managers = new LinkedHashSet<>();
        for (Context c : contexts) managers.add((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
        List<ScheduledAlarm> all = new ArrayList<>();
        for (AlarmManager m : managers) all.addAll(shadowOf(m).getScheduledAlarms());
        return all;
    }

    /** Lets the drawer's slide run: Robolectric draws no frames, so computeScroll is called per frame. */
    static void frames(DrawerLayout layout) {
        // Ten steps of 100 ms give the slide one second of looper time in all.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
    }

    static String receiver(ScheduledAlarm alarm) {
        // The class name of the explicit component in the alarm's PendingIntent, used to tell the
        // three kinds of scheduled receivers apart.
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void startShowsDrawerSoundQuizFillsStatusDownloadsAndSetsAlarms() {
        MainActivity activity = start();

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Expected icon per drawer row, in row order; row 7 is the sticker entry that StickersTest
        // opens with SelectItem(7).
        int[] icons = {R.mipmap.ic_game, R.mipmap.ic_video, R.mipmap.ic_music, R.mipmap.ic_picture, R.mipmap.ic_fav,
                R.mipmap.ic_save, R.mipmap.ic_live, R.mipmap.ic_sticker, R.mipmap.ic_rate, R.mipmap.ic_share,
                R.mipmap.ic_about, R.mipmap.ic_app, R.mipmap.ic_adv};
        assertEquals(13, drawer.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            // Each row view is built straight from the adapter, so the check covers the layout
            // every row gets, whether or not it is on screen.
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName(),
                    ((TextView) row.findViewById(R.id.drawer_itemName)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.drawer_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("پیغام ها", ((DrawerItem) drawer.getAdapter().getItem(12)).getItemName());

        // Only some player must be on the jonom sound and in STARTED state; other players made at
        // start do not matter.
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.jonom
                && p.getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals("بازی", activity.getActionBar().getTitle().toString());
        assertEquals(QUESTIONS[0], text(activity, R.id.tv_qus));
        assertEquals("تهران", text(activity, R.id.btn_ans2));
        assertEquals("0", text(activity, R.id.markTextView));
        assertEquals("1", text(activity, R.id.numTextView));

        // A fresh CheckFavandDl reads the stored status, so these counts (5 questions, 3 videos, 4
        // clips, 4 pictures) come from what the start saved.
        CheckFavandDl status = new CheckFavandDl(activity);
        assertEquals(5, status.getStatusTerms().size());
        assertEquals(3, status.getStatusVideos().size());
        assertEquals(4, status.getStatusMusic().size());
        assertEquals(4, status.getStatusPicture().size());
        for (int i = 1; i <= 4; i++) {
            // Each downloaded file must match the stub server's copy byte for byte in length,
            // which shows all four clips and four pictures were fully written.
            assertEquals(new File("stubs/server/www/music/m" + i + ".mp3").length(), new File(APP_DIR, "Music/m" + i + ".mp3").length());
            assertEquals(new File("stubs/server/www/pictures/p" + i + ".png").length(), new File(APP_DIR, "Picture/p" + i + ".png").length());
        }

        // Both contexts are passed because some alarms may be set through the activity and others
        // through the application.
        List<ScheduledAlarm> alarms = alarms(activity, RuntimeEnvironment.getApplication());
        HashSet<Integer> liveHours = new HashSet<>();
        int check = 0, sticker = 0;
        for (ScheduledAlarm alarm : alarms) {
            if (receiver(alarm).equals(CheckDBOnline.class.getName()) && alarm.interval == 60000) check++;
            if (receiver(alarm).equals(CheckRunningApplicationReceiver.class.getName()) && alarm.interval == 5000) sticker++;
            if (receiver(alarm).equals(LiveReceiver.class.getName())) {
                // Calendar.getInstance uses the JVM's default time zone, so the hours compared
                // below are local hours of each trigger time.
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                liveHours.add(at.get(Calendar.HOUR_OF_DAY));
            }
        }
        assertEquals(1, check);
        assertEquals(1, sticker);
        // Five LiveReceiver alarms are expected at hours 23, 3, 7, 11 and 17; a set is compared,
        // so their order and any repeated hour do not count.
        assertEquals(new HashSet<>(Arrays.asList(23, 3, 7, 11, 17)), liveHours);
    }

    @Test
    public void startsWhereTheActionBarTitleHasAnotherId() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The theme is set on the controller's activity before setup() so that onCreate already
        // runs under Theme_Material_Light; the test then only asserts the quiz still shows the
        // first question.
        controller.get().setTheme(android.R.style.Theme_Material_Light);
        MainActivity activity = controller.setup().get();
        settle();
        assertEquals(QUESTIONS[0], text(activity, R.id.tv_qus));
    }

    @Test
    public void quizScoresAnswersStepsAndMarksFavourite() {
        MainActivity activity = start();
        tap(activity, 0);
        // btn_ans2 is the right answer to question one: the score goes from 0 to 10,
        // StatusTerms[0].get_sdl turns 1, and the quiz moves on to question two.
        click(activity, R.id.btn_ans2);
        assertEquals("10", text(activity, R.id.markTextView));
        assertEquals(1, MainActivity.StatusTerms.get(0).get_sdl());
        assertEquals("2", text(activity, R.id.numTextView));
        assertEquals(QUESTIONS[1], text(activity, R.id.tv_qus));

        // A wrong answer takes the score from 10 to 0, disables only that button, and keeps the
        // same question.
        click(activity, R.id.btn_ans1);
        assertEquals("0", text(activity, R.id.markTextView));
        assertFalse(activity.findViewById(R.id.btn_ans1).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_ans3).isEnabled());
        assertEquals(QUESTIONS[1], text(activity, R.id.tv_qus));

        // next does nothing on an unanswered question and stays disabled there.
        click(activity, R.id.next_imgbtn);
        assertEquals(QUESTIONS[1], text(activity, R.id.tv_qus));
        assertFalse(activity.findViewById(R.id.next_imgbtn).isEnabled());
        // Going back to the solved question one re-enables next.
        click(activity, R.id.pre_Imgbtn);
        assertEquals(QUESTIONS[0], text(activity, R.id.tv_qus));
        assertTrue(activity.findViewById(R.id.next_imgbtn).isEnabled());
        // pre on question one leaves the number at 1 and disables itself, so there is no wrap
        // backwards.
        click(activity, R.id.pre_Imgbtn);
        assertEquals("1", text(activity, R.id.numTextView));
        assertFalse(activity.findViewById(R.id.pre_Imgbtn).isEnabled());
        click(activity, R.id.next_imgbtn);
        assertTrue(activity.findViewById(R.id.pre_Imgbtn).isEnabled());
        assertEquals(QUESTIONS[1], text(activity, R.id.tv_qus));
        assertEquals("2", text(activity, R.id.numTextView));

        // The favourite button toggles StatusTerms[1].get_sfav between 1 and 0 and swaps its
        // background between the pressed and unpressed icon.
        click(activity, R.id.favterm_imgbtn);
        assertEquals(1, MainActivity.StatusTerms.get(1).get_sfav());
        assertEquals(R.mipmap.ic_btn_fav_pr, icon(activity.findViewById(R.id.favterm_imgbtn)));
        click(activity, R.id.favterm_imgbtn);
        assertEquals(0, MainActivity.StatusTerms.get(1).get_sfav());
        assertEquals(R.mipmap.ic_btn_fav_un, icon(activity.findViewById(R.id.favterm_imgbtn)));
    }

    @Test
    public void quizWrapsAfterTheLastAndSolvedQuestionsScoreNoMore() {
        MainActivity activity = start();
        // This pre on question one has no effect; the right answer then moves to question two and
        // enables pre.
        click(activity, R.id.pre_Imgbtn);
        click(activity, R.id.btn_ans2);
        assertTrue(activity.findViewById(R.id.pre_Imgbtn).isEnabled());
        // next is refused on the unanswered second question, as in the test above.
        click(activity, R.id.next_imgbtn);
        assertFalse(activity.findViewById(R.id.next_imgbtn).isEnabled());
        // The right answers to questions two to five; with question one that makes 5 × 10 = 50
        // points.
        int[] right = {R.id.btn_ans3, R.id.btn_ans1, R.id.btn_ans2, R.id.btn_ans1};
        for (int id : right) {
            click(activity, id);
        }
        // After the last question a toast is shown and the quiz wraps to question one with next
        // enabled, since that question is already solved.
        assertEquals("ها اوردت؟جیگیرت حال اومد؟؟", ShadowToast.getTextOfLatestToast());
        assertEquals(QUESTIONS[0], text(activity, R.id.tv_qus));
        assertTrue(activity.findViewById(R.id.next_imgbtn).isEnabled());
        assertEquals("1", text(activity, R.id.numTextView));
        assertEquals("50", text(activity, R.id.markTextView));

        // On a solved question a wrong answer costs nothing and a right one scores nothing: the
        // mark stays at 50 in both cases.
        click(activity, R.id.btn_ans1);
        assertEquals("50", text(activity, R.id.markTextView));
        assertFalse(activity.findViewById(R.id.btn_ans1).isEnabled());
        // A right answer still advances to question two and re-enables the btn_ans1 that the wrong
        // answer disabled.
        click(activity, R.id.btn_ans2);
        assertEquals("50", text(activity, R.id.markTextView));
        assertEquals(QUESTIONS[1], text(activity, R.id.tv_qus));
        assertTrue(activity.findViewById(R.id.btn_ans1).isEnabled());
        // next from the already solved question two goes on to question three.
        click(activity, R.id.next_imgbtn);
        assertEquals(QUESTIONS[2], text(activity, R.id.tv_qus));
        // A fresh start() opens again on question one, the place stored by the wrap, not on
        // question three.
        assertEquals(QUESTIONS[0], text(start(), R.id.tv_qus));
    }

    @Test
    public void quizKeepsScorePlaceAndStatusAcrossStarts() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = first.get();
        // Right, right, then wrong: 10 + 10 − 10 leaves a score of 10 on question three, which is
        // then marked as a favourite.
        click(activity, R.id.btn_ans2);
        click(activity, R.id.btn_ans3);
        click(activity, R.id.btn_ans2);
        click(activity, R.id.favterm_imgbtn);
        // The full lifecycle runs down before the second start, so whatever the activity stores on
        // pause, stop or destroy is in place.
        first.pause().stop().destroy();
        settle();

        // The new activity restores score 10, question 3 and the favourite icon.
        MainActivity again = start();
        assertEquals("10", text(again, R.id.markTextView));
        assertEquals("3", text(again, R.id.numTextView));
        assertEquals(QUESTIONS[2], text(again, R.id.tv_qus));
        assertEquals(R.mipmap.ic_btn_fav_pr, icon(again.findViewById(R.id.favterm_imgbtn)));
        // pre then next comes back to question three because question two was solved before the
        // restart.
        click(again, R.id.pre_Imgbtn);
        click(again, R.id.next_imgbtn);
        assertEquals(QUESTIONS[2], text(again, R.id.tv_qus));
    }

    @Test
    public void quizSharesQuestionWithItsRightAnswerAndTouchPlaysAClip() {
        MainActivity activity = start();
        // The share text is the current question, " : ", its right answer and a newline; each loop
        // shares, then answers right to move on to the next question.
        String[] expected = {QUESTIONS[0] + " : تهران\n", QUESTIONS[1] + " : هفت\n", QUESTIONS[2] + " : آبی\n"};
        int[] right = {R.id.btn_ans2, R.id.btn_ans3};
        for (int i = 0; i < 3; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_share_main);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(expected[i], send.getStringExtra(Intent.EXTRA_TEXT));
            if (i < 2) click(activity, right[i]);
        }

        players.clear();
        View picture = activity.findViewById(R.id.jenabKhan_imgView);
        // ACTION_DOWN on the picture starts one of the four downloaded clips; the list was cleared
        // just before, so the player is found among the new ones.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        List<DataSource> clips = new ArrayList<>();
        for (int i = 1; i <= 4; i++) clips.add(DataSource.toDataSource(new File(APP_DIR, "Music/m" + i + ".mp3").getPath()));
        ShadowMediaPlayer clip = players.stream().filter(p -> clips.contains(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();

        // The next touch releases that player; a clip that can't be read plays nothing.
        for (DataSource missing : clips) ShadowMediaPlayer.addException(missing, new IOException("missing"));
        // Players from now on emulate invalid-state behaviour instead of throwing, and are no
        // longer recorded in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // ACTION_MOVE releases the first player, which ends in END, and the next clip cannot load
        // because every clip path throws an IOException, so the fragment's player is left not
        // playing.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        assertEquals(ShadowMediaPlayer.State.END, clip.getState());
        assertFalse(((FragmentOne) activity.getFragmentManager().findFragmentById(R.id.content_frame)).player.isPlaying());
    }

    @Test
    public void rateAndOtherAppsOpenTheMarketOrToast() {
        MainActivity activity = start();
        // Row 8 rates the app and row 11 lists more apps; both start an activity through the
        // market's URI scheme, and no toast is shown.
        tap(activity, 8);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=com.daldetro.jenabkhan", rate.getDataString());
        tap(activity, 11);
        Intent apps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        assertEquals("bazaar://collection?slug=by_author&aid=daldetro", apps.getDataString());
        assertEquals("com.farsitel.bazaar", apps.getPackage());
        assertNull(ShadowToast.getLatestToast());

        // From here on an intent that no installed activity resolves is not started, so both rows
        // fall back to the NO_MARKET toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, 8);
        assertEquals(NO_MARKET, ShadowToast.getTextOfLatestToast());
        tap(activity, 11);
        // Two toasts in all, one per tap, and nothing else was started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(NO_MARKET, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareAppSendsTheChooserWithSubjectAndMessage() {
        MainActivity activity = start();
        // Row 9 opens a chooser around a plain-text ACTION_SEND whose title, subject and text come
        // from the app's strings.
        tap(activity, 9);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_title_fa), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("پیشنهاد یک برنامه", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.suggest_msg_fa), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsItsTexts() {
        MainActivity activity = start();
        // Row 10 swaps in the about screen and its title; tv_qus no longer exists, so the quiz
        // fragment has been replaced.
        tap(activity, 10);
        assertEquals("درباره", activity.getActionBar().getTitle().toString());
        assertEquals("جناب خان", text(activity, R.id.titr_about_tv));
        assertEquals("یک بازی پرسش و پاسخ سرگرم‌کننده.", text(activity, R.id.main1_about_tv));
        assertEquals("سازندگان", text(activity, R.id.authors_about_tv));
        assertEquals("برنامه‌نویسی: گروه سازنده برنامه", text(activity, R.id.authors2_about_tv));
        assertNull(activity.findViewById(R.id.tv_qus));
    }

    @Test
    public void menuKeyOpensDrawerBackClosesItThenTwoBacksWithinTwoSecondsExit() {
        MainActivity activity = start();
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.left_drawer);
        // The MENU key opens the drawer and back closes it; frames() lets each slide finish before
        // the drawer state is read.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        frames(layout);
        assertTrue(layout.isDrawerOpen(drawer));
        // A back press while the drawer is open only closes it and shows no exit toast.
        activity.onBackPressed();
        frames(layout);
        assertFalse(layout.isDrawerOpen(drawer));
        assertNull(ShadowToast.getLatestToast());
        settle();
        // A right answer and a favourite are made so that the persistence check after the exit has
        // something to find.
        click(activity, R.id.btn_ans2);
        click(activity, R.id.favterm_imgbtn);

        // The first back press shows BACK_AGAIN; after two seconds of looper time the next press
        // counts as a first press again, so a second toast appears and the activity keeps running.
        activity.onBackPressed();
        assertEquals(BACK_AGAIN, ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException
        // carrying the status, so the exit is seen instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkPermission(Permission perm, Object context) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The third back press, within two seconds of the second, finishes the activity and
            // then calls System.exit(0).
            assertEquals("exit 0", assertThrows(SecurityException.class, activity::onBackPressed).getMessage());
        } finally {
            // Restored in finally so that later tests run without the exit trap even when the
            // assertion fails.
            System.setSecurityManager(old);
        }
        // isFinishing is true, so finish() ran before the exit call.
        assertTrue(activity.isFinishing());
        background.clear();
        start();
        // After a new start the solved flag of question one and the favourite of question two are
        // still set.
        assertEquals(1, MainActivity.StatusTerms.get(0).get_sdl());
        assertEquals(1, MainActivity.StatusTerms.get(1).get_sfav());
    }
}
