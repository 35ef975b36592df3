/*
 * Gets a GCM registration id off the main thread and stores it, with the app version, in the
 * preferences file named "MainActivity". It returns the id, or null when registration fails.
 */
package com.daldetro.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device with GCM and keeps the registration id and the app version in the
 * preferences that MainActivity.getRegistrationId reads.
 */
public class RegisterYourDevice extends AsyncTask<Void, Void, String> {

    private static final String TAG = "GCMRelated";
    // The GCM project number of the app's server.
    private static final String SENDER_ID = "587422151349";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private Context context;
    private GoogleCloudMessaging gcm;
    private int appVersion;

    public RegisterYourDevice(Context context, GoogleCloudMessaging gcm, int appVersion) {
        this.context = context;
        this.gcm = gcm;
        this.appVersion = appVersion;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // register blocks on the network, which is why it runs in doInBackground; an
            // IOException skips the save, so the values stored earlier stay.
            String regid = gcm.register(SENDER_ID);
            SharedPreferences prefs = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
            // Both values go in one commit, so the id and the version it was obtained under are
            // written together.
            prefs.edit().putString(PROPERTY_REG_ID, regid).putInt(PROPERTY_APP_VERSION, appVersion).commit();
            return regid;
        } catch (IOException e) {
            Log.e(TAG, "Registration failed: " + e.getMessage());
            return null;
        }
    }
}
