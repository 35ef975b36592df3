package com.daldetro.live;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.daldetro.jenabkhan.R;

/**
 * Started by LiveReceiver at the live hours: tells the user that the live show is on, with a
 * notification that opens LiveActivity, then stops.
 */
public class LiveAlarmService extends Service {

	private static final int NOTIFICATION_ID = 7;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent liveIntent = PendingIntent.getActivity(this, 0, new Intent(this, LiveActivity.class), 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("پخش زنده")
				.setContentText("برنامه زنده شروع شد. برای دیدن آن بزنید.")
				.setContentIntent(liveIntent)
				.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
		stopSelf();
		return START_NOT_STICKY;
	}
}
