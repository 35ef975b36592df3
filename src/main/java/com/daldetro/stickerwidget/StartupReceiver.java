/*
 * Schedules, on any broadcast it receives, a repeating alarm that sends a broadcast to
 * CheckRunningApplicationReceiver every 5000 ms, beginning at once.
 */
package com.daldetro.stickerwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class StartupReceiver extends BroadcastReceiver {

	final int startupID = 1111111;

    static final String TAG = "SR";

    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        try {

            Intent checkIntent = new Intent(context, CheckRunningApplicationReceiver.class);
            // A fixed request code with flags 0 yields the same PendingIntent on later calls, so
            // setRepeating replaces the earlier alarm instead of adding another.
            PendingIntent ServiceManagementIntent = PendingIntent.getBroadcast(context, startupID, checkIntent, 0);

            // ELAPSED_REALTIME alarms do not wake the device, so polling pauses while it sleeps.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 5000, ServiceManagementIntent);

        } catch (Exception e) {
        	
            Log.i(TAG, "Exception : "+e);
        }
    }
}
