/*
 * Starts LiveAlarmService on every broadcast it receives and logs each arrival; nothing in the
 * incoming intent is read.
 */
package com.daldetro.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LiveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("livealarm","boradcast");
		Intent pushIntent = new Intent(context, LiveAlarmService.class);
		context.startService(pushIntent);	
	}

}
