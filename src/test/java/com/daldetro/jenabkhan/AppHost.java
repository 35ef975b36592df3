package com.daldetro.jenabkhan;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Queue;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the app on Robolectric: /sdcard as external storage, media that "decodes",
 * a fresh content database and download folder, the stand-in server on 127.0.0.1:80, and
 * background work (AsyncTask) that runs when settle() is called.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected static final File SDCARD = new File("/sdcard");
    protected static final File APP_DIR = new File(SDCARD, "JenabKhanDaldetro");
    protected static final File DB_DIR = new File("/data/data/com.daldetro.jenabkhan/databases");
    static StandInServer server;
    static final Queue<Runnable> background = new ArrayDeque<Runnable>();

    @Before
    public void setUpHost() throws IOException {
        delete(APP_DIR);
        delete(DB_DIR);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCARD.getPath()));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        background.clear();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        if (server == null) {
            try {
                server = StandInServer.start(Paths.get("stubs/server/www"));
            } catch (BindException alreadyRunning) {
                // another sandbox of this JVM started it
            }
        }
    }

    /** Launches MainActivity as the phone would and lets its start-up work finish. */
    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the queued background work and the main looper until both are idle. */
    protected static void settle() {
        do {
            while (!background.isEmpty()) {
                background.poll().run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!background.isEmpty());
    }

    protected static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
