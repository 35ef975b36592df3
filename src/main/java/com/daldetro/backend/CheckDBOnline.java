/*
 * Listens for a broadcast and, on each one, posts an empty request to a fixed server address; only
 * a successful reply leads on to a database sync. On success it builds a DataBase for the context,
 * reads the "lastdate" string from the default shared preferences and passes it to
 * RequestDbOnline's execute. A 404 or 500 failure shows just the status code as a toast, and any
 * other failure is silent.
 */
package com.daldetro.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CheckDBOnline extends BroadcastReceiver {
    SharedPreferences preferences;

    @Override
    public void onReceive(final Context context, Intent intent) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.post("http://api.example/c0dc961f87dbd0c3d2e8fceed4411d845e981072/jenabkhan/advertisement.php", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 404) {
                    Toast.makeText(context, "404", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 500) {
                    Toast.makeText(context, "500", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The response text is never read; the reply only decides whether the sync starts.
                new DataBase(context);
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String _lastDate = "";
                _lastDate = preferences.getString("lastdate", _lastDate);
                System.out.println(_lastDate);
                // A missing key yields the empty default, so a first run sends the all-zero
                // timestamp instead of an empty string.
                if (_lastDate.equals("")) {
                    new RequestDbOnline(context).execute("0000-00-00 00:00:00");
                } else {
                    new RequestDbOnline(context).execute(_lastDate);
                }
            }
        });
    }
}
