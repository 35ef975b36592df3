/*
 * Gives read-only access to the bundled content database. createDataBase must run before
 * openDataBase, and openDataBase before any query, since the queries use myDataBase without
 * opening it. Questions and videos map to their own types, while songs, pictures and the sticker
 * subsets share getItems and come back as MusicItem. db_delete closes the connection and removes
 * the file, after which createDataBase copies the shipped file again.
 */
package com.daldetro.jenabkhan;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The content database (questions, videos, songs and pictures). It ships as
 * assets/jenabkhan.sqlite and is copied to the app's databases folder, the same file that
 * AdveristActivity replaces with a newer one.
 */
public class DataBaseHelper {

    /**
     * The path is built from the data directory and a fixed package name rather than from the
     * Context, so it must match the app's package.
     */
    private static String DB_PATH = Environment.getDataDirectory() + "/data/com.daldetro.jenabkhan/databases/";
    private static String DB_NAME = "jenabkhan.sqlite";
    // Stickers are songs and pictures of this type.
    private static String TYPE_STICKER = "1";

    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public DataBaseHelper(Context context) {
        this.myContext = context;
    }

    /**
     * Copies the shipped database when there is none yet.
     */
    public void createDataBase() throws IOException {
        // An existing file is kept even when the shipped asset differs, so a database already in
        // place is not overwritten.
        File dbFile = new File(DB_PATH + DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        // The databases folder may not exist on the first run, and FileOutputStream fails without
        // it.
        dbFile.getParentFile().mkdirs();
        InputStream input = myContext.getAssets().open(DB_NAME);
        OutputStream output = new FileOutputStream(dbFile);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read returns -1 at the end of the asset.
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        input.close();
    }

    public void openDataBase() throws SQLException {
        // Reopens only when there is no connection or it was closed, for example by db_delete, so
        // repeated calls share one connection.
        if (myDataBase == null || !myDataBase.isOpen()) {
            // Opened read-only, so nothing in this class can change the content.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    /**
     * Removes the database file, so that a downloaded one takes its place.
     */
    public void db_delete() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        // Only the database file is removed; a later openDataBase fails until createDataBase or a
        // download puts a file back.
        new File(DB_PATH + DB_NAME).delete();
    }

    public List<TermDbObj> getTerms() {
        List<TermDbObj> termList = new ArrayList<TermDbObj>();
        // cor is read as an int, giving the 1-based number of the right answer that
        // FragmentFavorite uses to pick ans1, ans2 or ans3.
        Cursor cursor = myDataBase.rawQuery("SELECT id, qus, ans1, ans2, ans3, cor FROM terms ORDER BY id", null);
        if (cursor.moveToFirst()) {
            do {
                TermDbObj term = new TermDbObj();
                term.set_id(cursor.getInt(0));
                term.set_qus(cursor.getString(1));
                term.set_ans1(cursor.getString(2));
                term.set_ans2(cursor.getString(3));
                term.set_ans3(cursor.getString(4));
                term.set_cor(cursor.getInt(5));
                termList.add(term);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return termList;
    }

    public List<VideoItem> getVideos() {
        List<VideoItem> videoList = new ArrayList<VideoItem>();
        Cursor cursor = myDataBase.rawQuery("SELECT id, name, url FROM videos ORDER BY id", null);
        if (cursor.moveToFirst()) {
            do {
                videoList.add(new VideoItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoList;
    }

    public List<MusicItem> getMusics() {
        return getItems("SELECT id, name, address, url, type FROM musics ORDER BY id", null);
    }

    public List<MusicItem> getPicture() {
        return getItems("SELECT id, name, address, url, type FROM pictures ORDER BY id", null);
    }

    public List<MusicItem> getStickers_p() {
        // Both sticker queries select the same columns in the same order as the full lists, since
        // getItems reads them by position.
        return getItems("SELECT id, name, address, url, type FROM pictures WHERE type = ? ORDER BY id", new String[]{TYPE_STICKER});
    }

    public List<MusicItem> getStickers_m() {
        return getItems("SELECT id, name, address, url, type FROM musics WHERE type = ? ORDER BY id", new String[]{TYPE_STICKER});
    }

    private List<MusicItem> getItems(String query, String[] args) {
        List<MusicItem> itemList = new ArrayList<MusicItem>();
        Cursor cursor = myDataBase.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position (id, name, address, url, type), so every query
                // passed here must keep that order.
                itemList.add(new MusicItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemList;
    }
}
