/*
 * Exercises MainActivity's video, song, picture, favourites and downloaded-file screens, plus the
 * video and picture viewer activities, through Robolectric. Static helpers open a drawer row and
 * lay out its list, set connectivity, click row buttons, press back on the download dialog, and
 * send touches, long presses and contextual-mode actions. Tests combine these helpers with
 * AppHost's start(), settle() and the files under APP_DIR. State is checked in three places:
 * MainActivity's static status lists, a fresh CheckFavandDl read from storage, and the views after
 * repopulating. The download dialog is found by the fragment tag task_progress; its absence means
 * the download has ended.
 */
package com.daldetro.jenabkhan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 7 of JOBS.md: videos, songs, pictures, favourites and downloaded files. */
public class MediaJobsTest extends AppHost {

    /**
     * The list is looked up after settle() so that it belongs to the newly shown fragment.
     * populateItems makes the shadow lay out the adapter's rows as children, so getChildAt works
     * without a real layout pass.
     */
    static AbsListView open(MainActivity a, int drawerRow, int listId) {
        a.SelectItem(drawerRow);
        settle();
        AbsListView list = (AbsListView) a.findViewById(listId);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Both infos are built with a CONNECTED detailed state, but the last argument sets
     * isConnected. So net(a, false, false) leaves no connection, and net(a, false, true) leaves
     * mobile only.
     */
    static void net(MainActivity a, boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
    }

    /**
     * row indexes the laid-out children, so it must be within what populateItems produced.
     */
    static void click(AbsListView list, int row, int buttonId) {
        list.getChildAt(row).findViewById(buttonId).performClick();
    }

    /** Back on the shown download dialog, as the user presses it. */
    static void backOnDialog(Activity a) {
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("task_progress")).getDialog().onBackPressed();
        // Idling the main looper runs whatever the dismissal posts before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosListFavouriteDownloadAndPlay() {
        MainActivity a = start();
        net(a, true, false);
        AbsListView list = open(a, 1, R.id.videoListView);
        // The served content holds three videos.
        assertEquals(3, list.getChildCount());
        assertEquals("قسمت اول", ((TextView) list.getChildAt(0).findViewById(R.id.titleVideoTv)).getText().toString());

        // A favourite click updates the static status row at once, without settle().
        click(list, 0, R.id.favImgBtn);
        assertEquals(1, MainActivity.StatusVideos.get(0).get_sfav());

        click(list, 0, R.id.dlImgBtn);
        // Idling adds the dialog fragment so it can be found; settle() then lets the download
        // finish and the dialog close.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getFragmentManager().findFragmentByTag("task_progress"));
        settle();
        assertNull(a.getFragmentManager().findFragmentByTag("task_progress"));
        // The file is named after the row title plus .mp4.
        assertEquals(4096, new File(APP_DIR, "قسمت اول.mp4").length());
        assertEquals(1, MainActivity.StatusVideos.get(0).get_sdl());
        // A new CheckFavandDl reads stored state, which shows the flag was persisted and not only
        // held in the static list.
        assertEquals(1, new CheckFavandDl(a).getStatusVideos().get(0).get_sdl());
        // The list is looked up and repopulated so the rows reflect the new state. The downloaded
        // row hides its download button, while row 1 still shows it.
        list = (AbsListView) a.findViewById(R.id.videoListView);
        shadowOf(list).populateItems();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.dlImgBtn).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.dlImgBtn).getVisibility());

        // Row position 1 starts the player with intVariableName 2, so the extra counts rows from
        // one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("intVariableName", 0));
    }

    @Test
    public void videoFavouritesPerRowAndDownloadNeedsConnectionAndStopsOnBack() {
        MainActivity a = start();
        AbsListView list = open(a, 1, R.id.videoListView);
        click(list, 0, R.id.favImgBtn);
        // Favourites toggle per row: a second click on row 0 clears it, while row 1 stays set.
        click(list, 1, R.id.favImgBtn);
        assertEquals(1, MainActivity.StatusVideos.get(0).get_sfav());
        assertEquals(1, MainActivity.StatusVideos.get(1).get_sfav());
        click(list, 0, R.id.favImgBtn);
        assertEquals(0, MainActivity.StatusVideos.get(0).get_sfav());
        assertEquals(1, MainActivity.StatusVideos.get(1).get_sfav());

        // Without a connection, the download click only shows a toast; no dialog appears and no
        // file is written.
        net(a, false, false);
        click(list, 2, R.id.dlImgBtn);
        settle();
        assertEquals("ابتدا به اینترنت متصل شوید", ShadowToast.getTextOfLatestToast());
        assertNull(a.getFragmentManager().findFragmentByTag("task_progress"));
        assertFalse(new File(APP_DIR, "قسمت سوم.mp4").exists());

        // Mobile alone counts as connected, so the download starts here.
        net(a, false, true);
        click(list, 2, R.id.dlImgBtn);
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the activity while the dialog is up stops the download. No file is left, and the
        // flag stays 0 both in memory and in storage.
        a.onBackPressed();
        settle();
        assertFalse(new File(APP_DIR, "قسمت سوم.mp4").exists());
        assertEquals(0, MainActivity.StatusVideos.get(2).get_sdl());
        assertEquals(0, new CheckFavandDl(a).getStatusVideos().get(2).get_sdl());

        // Reopening and clicking again downloads the whole third video, 8192 bytes.
        list = open(a, 1, R.id.videoListView);
        click(list, 2, R.id.dlImgBtn);
        settle();
        assertEquals(8192, new File(APP_DIR, "قسمت سوم.mp4").length());
        assertEquals(1, MainActivity.StatusVideos.get(2).get_sdl());
    }

    @Test
    public void videoDownloadWithoutALengthFromTheServerCompletes() {
        MainActivity a = start();
        net(a, true, false);
        AbsListView list = open(a, 1, R.id.videoListView);
        // With chunked set, the server sends no length, and the download must still complete. The
        // flag is reset in finally so later tests get normal responses.
        server.chunked = true;
        try {
            click(list, 0, R.id.dlImgBtn);
            settle();
        } finally {
            server.chunked = false;
        }
        assertEquals(4096, new File(APP_DIR, "قسمت اول.mp4").length());
        assertEquals(1, MainActivity.StatusVideos.get(0).get_sdl());
    }

    @Test
    public void videoDownloadDialogSurvivesATurnOfThePhone() {
        // The activity is built by hand rather than with start() because the controller is needed
        // to recreate it, as a rotation does.
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        net(phone.get(), true, false);
        click(open(phone.get(), 1, R.id.videoListView), 0, R.id.dlImgBtn);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, the new activity must find the same task_progress fragment and its
        // dialog.
        MainActivity turned = phone.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ((DialogFragment) turned.getFragmentManager()
                .findFragmentByTag("task_progress")).getDialog();
        assertEquals("در حال دریافت فایل...", shadowOf(dialog).getMessage());
        // One background task is run by hand, then one posted main-looper task; this single step
        // takes the dialog's progress to 25.
        background.poll().run();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(25, dialog.getProgress());
        settle();
        assertNull(turned.getFragmentManager().findFragmentByTag("task_progress"));
        assertEquals(1, MainActivity.StatusVideos.get(0).get_sdl());

        // Second case: rotate after starting the second video's download, then press back on the
        // new activity's dialog. The download must stop with no file and a flag of 0.
        click(open(turned, 1, R.id.videoListView), 1, R.id.dlImgBtn);
        shadowOf(Looper.getMainLooper()).idle();
        turned = phone.recreate().get();
        backOnDialog(turned);
        settle();
        assertFalse(new File(APP_DIR, "قسمت دوم.mp4").exists());
        assertEquals(0, MainActivity.StatusVideos.get(1).get_sdl());
    }

    @Test
    public void videoPlayerTitleAndBack() {
        start();
        // The player is given the one-based number directly, so 2 shows the second title.
        Intent play = new Intent().putExtra("intVariableName", 2);
        VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        TextView title = (TextView) p.findViewById(R.id.titleVideo);
        assertEquals("قسمت دوم", title.getText().toString());
        View video = p.findViewById(R.id.myVideo);
        // Each touch toggles the title: shown, hidden, then shown again. A shown title hides
        // itself within four seconds.
        touch(video, 10);
        assertEquals(View.VISIBLE, title.getVisibility());
        touch(video, 10);
        assertEquals(View.GONE, title.getVisibility());
        touch(video, 10);
        assertEquals(View.VISIBLE, title.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, title.getVisibility());

        // Back finishes the player and starts MainActivity with backadvr 2; replaying that intent
        // opens the video list.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        Intent back = shadowOf(p).getNextStartedActivity();
        assertEquals(2, back.getIntExtra("backadvr", 0));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        settle();
        assertNotNull(a.findViewById(R.id.videoListView));
    }

    static void touch(View v, float x) {
        // This is a down event with downTime and eventTime 0 at (x, 10). The picture viewer reacts
        // according to where x falls across the screen width.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
    }

    static Fragment shown(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Sharing starts a chooser, and the actual send intent is carried inside it as EXTRA_INTENT.
     */
    static Intent shared(Activity a, String action) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, send.getAction());
        return send;
    }

    static void longPress(AbsListView list, int row) {
        // AbsListView.performLongPress is not public, so it is called reflectively with the row
        // view, its position, and the position as id. This opens the contextual action mode that
        // action() reads.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                ReflectionHelpers.ClassParameter.from(View.class, list.getChildAt(row)),
                ReflectionHelpers.ClassParameter.from(int.class, row),
                ReflectionHelpers.ClassParameter.from(long.class, (long) row));
    }

    static void action(AbsListView list, int itemId) {
        // This is the mode the long press opened. If none started, this is null and the test fails
        // here.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    @Test
    public void songsFavouriteSavedTapPlaysMissingClipDownloaded() {
        MainActivity a = start();
        AbsListView list = open(a, 2, R.id.musicListView);
        // The served content holds four songs.
        assertEquals(4, list.getChildCount());
        click(list, 1, R.id.favImgBtn);
        // The song favourite is checked through storage only.
        assertEquals(1, new CheckFavandDl(a).getStatusMusic().get(1).get_sfav());
        click(list, 1, R.id.favImgBtn);
        assertEquals(0, new CheckFavandDl(a).getStatusMusic().get(1).get_sfav());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The fragment's player field is read directly. Row 0 plays m1.mp3 from the music folder
        // on external storage.
        MediaPlayer player = ((FragmentThree) shown(a)).player;
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("/sdcard/JenabKhanDaldetro/Music/m1.mp3"), shadowOf(player).getDataSource());

        File clip = new File(APP_DIR, "Music/m3.mp3");
        // Deleting the third clip means tapping it needs a download.
        assertTrue(clip.delete());
        net(a, false, false);
        list.performItemClick(list.getChildAt(2), 2, 2);
        settle();
        assertEquals("برای بارگذاری نیاز به اینترنت هست.لطفا اینترنت خودراوصل کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(clip.exists());
        // With wifi, the download starts and back on its dialog cancels it, leaving no file.
        // Reopening the list and tapping again fetches all 6269 bytes, and the song list stays
        // shown.
        net(a, true, false);
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        backOnDialog(a);
        settle();
        assertFalse(clip.exists());
        list = open(a, 2, R.id.musicListView);
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getFragmentManager().findFragmentByTag("task_progress"));
        settle();
        assertEquals(6269, clip.length());
        assertTrue(shown(a) instanceof FragmentThree);
    }

    @Test
    public void picturesGridDownloadsMissingOpensViewerAndSharesSelection() {
        MainActivity a = start();
        // Mobile only is connected, and p1.png is removed so that one grid picture is missing.
        net(a, false, true);
        File p1 = new File(APP_DIR, "Picture/p1.png");
        assertTrue(p1.delete());
        AbsListView grid = open(a, 3, R.id.grid_view);
        assertEquals(4, grid.getChildCount());
        // Grid positions run opposite to the files: position i shows p(4-i), so 3 is p1, 0 is p4
        // and 2 is p2. Tapping a missing picture downloads it (136 bytes) and opens no viewer.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle();
        assertEquals(136, p1.length());
        assertNull(shadowOf(a).getNextStartedActivity());

        grid = open(a, 3, R.id.grid_view);
        // A picture on disk opens the viewer with the grid position itself, 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureFullscreenViewerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("positonPicture", -1));

        // The long press selects position 0, and the item click adds position 2. Sharing then
        // sends two pictures, p4 and p2.
        longPress(grid, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        action(grid, R.id.share);
        ArrayList<Uri> uris = shared(a, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.contains(Uri.fromFile(new File(APP_DIR, "Picture/p4.png"))));
        assertTrue(uris.contains(Uri.fromFile(new File(APP_DIR, "Picture/p2.png"))));
    }

    @Test
    public void pictureViewerStepsWrapsTogglesFavouriteAndShares() {
        MainActivity a = start();
        Intent view = new Intent().putExtra("positonPicture", 0);
        PictureFullscreenViewerActivity p = Robolectric.buildActivity(PictureFullscreenViewerActivity.class, view).setup().get();
        View image = p.findViewById(R.id.fullImageView);
        View fav = p.findViewById(R.id.favPicImgView);
        // Touches are placed against this width: at the left edge, in the middle, and at the right
        // edge.
        int width = p.getResources().getDisplayMetrics().widthPixels;
        CheckFavandDl db = new CheckFavandDl(a);

        fav.performClick();
        // The viewer opened at position 0 shows status index 3, so its favourite button marks
        // index 3.
        assertEquals(1, db.getStatusPicture().get(3).get_sfav());
        // The left edge steps back from position 0 and wraps to the last picture, status index 0.
        // Two touches in the middle then leave its favourite at 0 after the first and at 1 after
        // the second.
        touch(image, 1);
        touch(image, width / 2);
        assertEquals(0, MainActivity.StatusPictures.get(0).get_sfav());
        touch(image, width / 2);
        assertEquals(1, db.getStatusPicture().get(0).get_sfav());
        // The right edge wraps forward to position 0 (index 3), where the button clears the
        // favourite. One more step reaches index 2, which the button sets.
        touch(image, width - 1);
        fav.performClick();
        assertEquals(0, db.getStatusPicture().get(3).get_sfav());
        touch(image, width - 1);
        fav.performClick();
        assertEquals(1, MainActivity.StatusPictures.get(2).get_sfav());

        // The share button sends the picture now shown, index 2, which is p3.png.
        p.findViewById(R.id.shareimgBtn).performClick();
        Uri uri = shared(p, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(APP_DIR, "Picture/p3.png")), uri);

        // A position past the list closes the viewer.
        view.putExtra("positonPicture", 4);
        // 4 equals the list size, so it is the first position out of range.
        assertTrue(Robolectric.buildActivity(PictureFullscreenViewerActivity.class, view).setup().get().isFinishing());
    }

    @Test
    public void favouritesListedSavedOnDrawerOpenAndOnClose() {
        // Built by hand so the test can later pause, stop and destroy it; favourites are expected
        // to be saved when the activity closes.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity a = c.get();
        // The favourite button on the start screen marks term 0.
        a.findViewById(R.id.favterm_imgbtn).performClick();
        click(open(a, 1, R.id.videoListView), 1, R.id.favImgBtn);
        click(open(a, 3, R.id.grid_view), 0, R.id.favPicImgBtn);
        click(open(a, 2, R.id.musicListView), 2, R.id.favImgBtn);
        // The menu key opens the drawer. Its slide is driven by hand in 60 steps of 20 ms, about
        // 1.2 s, calling computeScroll each time. The favourites are expected in storage once the
        // drawer is open.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        for (int frame = 0; frame < 60; frame++) { // the frames that animate the drawer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.findViewById(R.id.drawer_layout).computeScroll();
        }
        settle();
        CheckFavandDl db = new CheckFavandDl(a);
        assertEquals(1, db.getStatusTerms().get(0).get_sfav());
        assertEquals(1, db.getStatusVideos().get(1).get_sfav());
        assertEquals(1, db.getStatusPicture().get(3).get_sfav());

        // Drawer row 4 shows favourites with four tabs: 0 terms, 1 videos, 2 songs and 3 pictures.
        // The pictures tab has no title check.
        AbsListView list = open(a, 4, R.id.videoListView);
        ActionBar bar = a.getActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals("تهران", ((TextView) list.getChildAt(0).findViewById(R.id.mean_term_tv)).getText().toString());
        String[] names = {null, "قسمت دوم", "آهنگ تیتراژ"};
        int[] ids = {0, R.id.titleVideoTv, R.id.titleMusicTv};
        // Each tab lists exactly the one favourite marked above.
        for (int tab = 1; tab < 4; tab++) {
            bar.selectTab(bar.getTabAt(tab));
            shadowOf(list).populateItems();
            assertEquals(1, list.getChildCount());
            if (tab < 3) {
                assertEquals(names[tab], ((TextView) list.getChildAt(0).findViewById(ids[tab])).getText().toString());
            }
        }
        // Clearing the video favourite from its tab and then closing the activity means a new
        // start shows the video tab empty, while the term favourite remains.
        bar.selectTab(bar.getTabAt(1));
        shadowOf(list).populateItems();
        click(list, 0, R.id.favImgBtn);
        c.pause().stop().destroy();
        settle();

        a = start();
        list = open(a, 4, R.id.videoListView);
        a.getActionBar().selectTab(a.getActionBar().getTabAt(1));
        shadowOf(list).populateItems();
        assertEquals(0, list.getChildCount());
        a.getActionBar().selectTab(a.getActionBar().getTabAt(0));
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void downloadedListsMp4OpensDeletesAndShares() throws IOException {
        APP_DIR.mkdirs();
        // Only .mp4 files are listed: c.txt is left out, and d.x.mp4 appears as d.x with only its
        // final extension removed.
        for (String name : new String[]{"a.mp4", "c.txt", "d.x.mp4"}) {
            new FileOutputStream(new File(APP_DIR, name)).close();
        }
        MainActivity a = start();
        AbsListView list = open(a, 5, R.id.musicListView);
        assertEquals(2, list.getChildCount());
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.title_video_dl)).getText().toString();
        // The listing order is not fixed, so the second name is derived from whichever came first.
        String second = first.equals("a") ? "d.x" : "a";

        // A tap opens the file in another app with ACTION_VIEW and type video/mp4.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(APP_DIR, first + ".mp4")), open.getData());
        assertEquals("video/mp4", open.getType());

        // Delete in the action mode removes the file, and the repopulated list keeps the other
        // one.
        longPress(list, 0);
        action(list, R.id.delete);
        assertFalse(new File(APP_DIR, first + ".mp4").exists());
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals(second, ((TextView) list.getChildAt(0).findViewById(R.id.title_video_dl)).getText().toString());

        // Share sends the one selected file as a list holding one uri.
        longPress(list, 0);
        action(list, R.id.share);
        ArrayList<Uri> uris = shared(a, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(new File(APP_DIR, second + ".mp4"))), uris);
    }
}
