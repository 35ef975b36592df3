/*
 * Keeps status flags for each item in a separate SQLite database named "status", with one table
 * per kind of content, each keyed by item id. The video table holds fav and dl columns, the term
 * table fav and trik, and the music and picture tables only fav. Callers add a row with both flags
 * at zero, read every row of a table back as StatusDbObj values, and write changed flags by id.
 * Raising DATABASE_VERSION drops all four tables on the next open, and every stored flag is lost.
 */
package com.daldetro.jenabkhan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckFavandDl extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static int DATABASE_VERSION = 3;
    // Database Name
    private static String DATABASE_NAME = "status";
    // Table names
    private static String TABLE_STATUS = "dl_fav_table";
    /**
     * Column order in each CREATE below is id, fav, then dl or trik, and the getters read the
     * columns by that position.
     */
    private static String TABLE_STATUSTERM = "_fav_term";
    private static String TABLE_STATUSMUSIC = "_fav_music";
    private static String TABLE_STATUSPICTURE = "_fav_picture";
    // Column names
    private static String KEY_ID = "id";
    private static String KEY_FAV = "fav";
    private static String KEY_DL = "dl";
    private static String KEY_TRIK = "trik";

    public CheckFavandDl(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the "status" database file does not exist yet, or again from onUpgrade.
        String DATABASE_CREATE_STATES = "CREATE TABLE " + TABLE_STATUS + "(" + KEY_ID + " INTEGER PRIMARY KEY ," + KEY_FAV + " INTEGER ," + KEY_DL + " INTEGER )";
        String DATABASE_CREATE_STATUSTERM = "CREATE TABLE " + TABLE_STATUSTERM + "(" + KEY_ID + " INTEGER PRIMARY KEY ," + KEY_FAV + " INTEGER ," + KEY_TRIK + " INTEGER )";
        String DATABASE_CREATE_STATESMUSIC = "CREATE TABLE " + TABLE_STATUSMUSIC + "(" + KEY_ID + " INTEGER PRIMARY KEY ," + KEY_FAV + " INTEGER )";
        String DATABASE_CREATE_STATESPICTURE = "CREATE TABLE " + TABLE_STATUSPICTURE + "(" + KEY_ID + " INTEGER PRIMARY KEY ," + KEY_FAV + " INTEGER )";

        db.execSQL(DATABASE_CREATE_STATES);
        db.execSQL(DATABASE_CREATE_STATUSTERM);
        db.execSQL(DATABASE_CREATE_STATESMUSIC);
        db.execSQL(DATABASE_CREATE_STATESPICTURE);

    }

    /**
     * Recreates the schema and does not migrate rows, so every favourite and download flag is
     * reset.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUSTERM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUSMUSIC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUSPICTURE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Adds a video row with both flags at zero. SQLiteDatabase.insert returns -1 instead of
     * throwing when the id already exists, so a second add for the same id leaves the stored flags
     * as they were.
     */
    public void addDataStatusVideo(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_FAV, 0);
        values.put(KEY_DL, 0);
        db.insert(TABLE_STATUS, null, values);
        db.close();
    }

    /**
     * Term rows start with fav and trik at zero, under the same duplicate-id rule as the video
     * rows.
     */
    public void addDataStatusTerm(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_FAV, 0);
        values.put(KEY_TRIK, 0);
        db.insert(TABLE_STATUSTERM, null, values);
        db.close();
    }

    /**
     * Music rows carry only the fav flag.
     */
    public void addDataStatusMusic(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_FAV, 0);
        db.insert(TABLE_STATUSMUSIC, null, values);
        db.close();
    }

    public void addDataStatusPicture(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_FAV, 0);
        db.insert(TABLE_STATUSPICTURE, null, values);
        db.close();
    }

    /**
     * Reads columns 0, 1 and 2 as id, fav and dl by parsing their string form. An empty table
     * returns an empty list.
     */
    public List<StatusDbObj> getStatusVideos() {
        List<StatusDbObj> statusList = new ArrayList<StatusDbObj>();
        String selectQuery = "SELECT  * FROM " + TABLE_STATUS;

        SQLiteDatabase myDataBase = this.getWritableDatabase();

        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                StatusDbObj stat = new StatusDbObj();
                stat.set_id(Integer.parseInt(cursor.getString(0)));
                stat.set_sfav(Integer.parseInt(cursor.getString(1)));
                stat.set_sdl(Integer.parseInt(cursor.getString(2)));
                statusList.add(stat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDataBase.close();

        return statusList;
    }

    /**
     * The trik column is stored in the object's sdl field, so callers read trik through get_sdl.
     */
    public List<StatusDbObj> getStatusTerms() {
        List<StatusDbObj> statusList = new ArrayList<StatusDbObj>();
        String selectQuery = "SELECT  * FROM " + TABLE_STATUSTERM;

        SQLiteDatabase myDataBase = this.getWritableDatabase();

        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                StatusDbObj stat = new StatusDbObj();
                stat.set_id(Integer.parseInt(cursor.getString(0)));
                stat.set_sfav(Integer.parseInt(cursor.getString(1)));
                stat.set_sdl(Integer.parseInt(cursor.getString(2)));
                statusList.add(stat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDataBase.close();

        return statusList;

    }

    /**
     * Only id and fav are filled; the object's sdl field is left at whatever StatusDbObj sets by
     * default.
     */
    public List<StatusDbObj> getStatusMusic() {
        List<StatusDbObj> statusList = new ArrayList<StatusDbObj>();
        String selectQuery = "SELECT  * FROM " + TABLE_STATUSMUSIC;

        SQLiteDatabase myDataBase = this.getWritableDatabase();

        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                StatusDbObj stat = new StatusDbObj();
                stat.set_id(Integer.parseInt(cursor.getString(0)));
                stat.set_sfav(Integer.parseInt(cursor.getString(1)));
                statusList.add(stat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDataBase.close();

        return statusList;

    }

    /**
     * Same two-column read as getStatusMusic, against the picture table.
     */
    public List<StatusDbObj> getStatusPicture() {
        List<StatusDbObj> statusList = new ArrayList<StatusDbObj>();
        String selectQuery = "SELECT  * FROM " + TABLE_STATUSPICTURE;

        SQLiteDatabase myDataBase = this.getWritableDatabase();

        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                StatusDbObj stat = new StatusDbObj();
                stat.set_id(Integer.parseInt(cursor.getString(0)));
                stat.set_sfav(Integer.parseInt(cursor.getString(1)));
                statusList.add(stat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDataBase.close();

        return statusList;

    }

    /**
     * Matches the row by id and writes the same id back along with fav and dl. It returns false
     * when no row has that id, so a row must be added first, because this update never creates
     * one.
     */
    public boolean updateItemVideos(StatusDbObj tempUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_ID, tempUpdate.get_id());
        updateValues.put(KEY_FAV, tempUpdate.get_sfav());
        updateValues.put(KEY_DL, tempUpdate.get_sdl());
        return db.update(TABLE_STATUS, updateValues, KEY_ID + " =? ", new String[]{String.valueOf(tempUpdate.get_id())}) > 0;
    }

    /**
     * The object's sdl value is written into the trik column, mirroring getStatusTerms.
     */
    public boolean updateItemTerms(StatusDbObj tempUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_ID, tempUpdate.get_id());
        updateValues.put(KEY_FAV, tempUpdate.get_sfav());
        updateValues.put(KEY_TRIK, tempUpdate.get_sdl());
        return db.update(TABLE_STATUSTERM, updateValues, KEY_ID + " =? ", new String[]{String.valueOf(tempUpdate.get_id())}) > 0;
    }

    /**
     * Only fav is written; any sdl value on the object is ignored for music rows.
     */
    public boolean updateItemMusic(StatusDbObj tempUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_ID, tempUpdate.get_id());
        updateValues.put(KEY_FAV, tempUpdate.get_sfav());
        return db.update(TABLE_STATUSMUSIC, updateValues, KEY_ID + " =? ", new String[]{String.valueOf(tempUpdate.get_id())}) > 0;
    }

    /**
     * Writes only fav for a picture row and returns false when the id was never added.
     */
    public boolean updateItemPicture(StatusDbObj tempUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_ID, tempUpdate.get_id());
        updateValues.put(KEY_FAV, tempUpdate.get_sfav());
        return db.update(TABLE_STATUSPICTURE, updateValues, KEY_ID + " =? ", new String[]{String.valueOf(tempUpdate.get_id())}) > 0;
    }

}
