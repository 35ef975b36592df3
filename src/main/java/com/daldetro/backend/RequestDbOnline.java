/*
 * Runs on a background thread: it asks the server for the messages after a given date, saves each
 * one through DataBase, and records the largest date seen. The caller passes the last known date
 * as the only parameter. The result is the new newest date, or null when the answer could not be
 * used.
 */
package com.daldetro.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.daldetro.gcm.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches the messages newer than the given date from the server, stores them in DataBase and
 * keeps the newest date under "lastdate", where CheckDBOnline reads it.
 */
public class RequestDbOnline extends AsyncTask<String, Void, String> {

    private static final String URL_ADVERTISEMENT = "http://api.example/c0dc961f87dbd0c3d2e8fceed4411d845e981072/jenabkhan/advertisement.php";
    private Context context;

    public RequestDbOnline(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... lastDate) {
        try {
            // The date is URL-encoded so that characters such as spaces survive in the query
            // string.
            String json = new ServiceHandler().makeServiceCall(
                    URL_ADVERTISEMENT + "?lastdate=" + URLEncoder.encode(lastDate[0], "UTF-8"), ServiceHandler.GET);
            // ServiceHandler answers "" when the call fails, which makes this constructor throw
            // JSONException, so a failed call stores nothing and leaves lastdate unchanged.
            JSONArray advs = new JSONArray(json);
            DataBase db = new DataBase(context);
            // Starting from the given date means an empty array writes back the same lastdate.
            String newest = lastDate[0];
            for (int i = 0; i < advs.length(); i++) {
                JSONObject adv = advs.getJSONObject(i);
                db.addAdv(adv.getInt("id"), adv.getString("title"), adv.getString("description"),
                        adv.getString("urlimage"), adv.getString("urltarget"), adv.getString("date"));
                // Dates are compared as strings, so the largest string wins; a missing field makes
                // getString throw, which skips the rest of the batch and the lastdate save, while
                // messages already added stay stored.
                if (adv.getString("date").compareTo(newest) > 0) {
                    newest = adv.getString("date");
                }
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString("lastdate", newest).commit();
            return newest;
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("RequestDbOnline", "" + e.getMessage());
        }
        return null;
    }
}
