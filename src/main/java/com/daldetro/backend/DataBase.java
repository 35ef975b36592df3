/*
 * Stores the server's messages in one SQLite table and reads them back for listing, for showing
 * one, and for deleting. Each method opens the database through the helper, runs one statement or
 * query, and closes it again, so no connection is held between calls. Rows are keyed by the
 * server's id, so storing the same message twice replaces it instead of adding a second row.
 */
package com.daldetro.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages from the app's server. urltarget is "text&&url", "text&&url&&up" or
 * "text&&url&&dl&&file.apk$versionCode".
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run on the next open, which drops the table and every stored
     * message with it.
     */
    private static int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "adverist";
    private static String TABLE_ADV = "adverist";
    private static String KEY_ID = "id";
    private static String KEY_TITLE = "title";
    private static String KEY_DESCRIPTION = "description";
    private static String KEY_URLIMAGE = "urlimage";
    private static String KEY_URLTARGET = "urltarget";
    private static String KEY_DATE = "date";

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so it is the row key that addAdv's replace and the id lookups
        // rely on; date is kept as plain text.
        db.execSQL("CREATE TABLE " + TABLE_ADV + "(" + KEY_ID + " INTEGER PRIMARY KEY ," + KEY_TITLE + " TEXT ,"
                + KEY_DESCRIPTION + " TEXT ," + KEY_URLIMAGE + " TEXT ," + KEY_URLTARGET + " TEXT ," + KEY_DATE + " TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV);
        onCreate(db);
    }

    public void addAdv(int id, String title, String description, String urlimage, String urltarget, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_TITLE, title);
        values.put(KEY_DESCRIPTION, description);
        values.put(KEY_URLIMAGE, urlimage);
        values.put(KEY_URLTARGET, urltarget);
        values.put(KEY_DATE, date);
        // CONFLICT_REPLACE deletes any row with the same id before inserting, so a message fetched
        // again overwrites the old copy; for example, storing id 5 twice leaves one row with the
        // second call's values.
        db.insertWithOnConflict(TABLE_ADV, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * The messages oldest first, each with "id" and "title".
     */
    public ArrayList<HashMap<String, String>> getAllAdv() {
        ArrayList<HashMap<String, String>> advList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordering is by the date text, then by id to fix the order of equal dates; text order
        // matches time order only while every date uses one fixed-width format.
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + ", " + KEY_TITLE + " FROM " + TABLE_ADV
                + " ORDER BY " + KEY_DATE + ", " + KEY_ID, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> adv = new HashMap<String, String>();
                // The id is read as text, since the map holds only strings.
                adv.put(KEY_ID, cursor.getString(0));
                adv.put(KEY_TITLE, cursor.getString(1));
                advList.add(adv);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return advList;
    }

    public HashMap<String, String> getSingleAdv(int id) {
        HashMap<String, String> adv = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + KEY_TITLE + ", " + KEY_DESCRIPTION + ", " + KEY_URLIMAGE + ", "
                + KEY_URLTARGET + " FROM " + TABLE_ADV + " WHERE " + KEY_ID + " = ?", new String[]{String.valueOf(id)});
        // When no row has this id, the map is returned empty rather than null.
        if (cursor.moveToFirst()) {
            adv.put(KEY_TITLE, cursor.getString(0));
            adv.put(KEY_DESCRIPTION, cursor.getString(1));
            adv.put(KEY_URLIMAGE, cursor.getString(2));
            adv.put(KEY_URLTARGET, cursor.getString(3));
        }
        cursor.close();
        db.close();
        return adv;
    }

    public void deleteAdv(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an id that is not stored removes nothing and raises no error.
        db.delete(TABLE_ADV, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
