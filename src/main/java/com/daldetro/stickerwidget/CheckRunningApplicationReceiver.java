/*
 * Fired repeatedly by the alarm that StartupReceiver schedules. On each call it inspects the
 * foreground task and starts FloatingService when that task's top activity belongs to one of the
 * listed messaging apps, or stops the service otherwise. A match also stores the package in the
 * static topPackage, which ImageAdapter and TextAdapter use as the target of their share intents.
 * Any Throwable, including a null ActivityManager, is caught and logged.
 */
package com.daldetro.stickerwidget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class CheckRunningApplicationReceiver extends BroadcastReceiver {

	public final String TAG = "CRAR";
	/**
	 * Static so the adapters can send their share intent to the last matched app. Only a match in
	 * onReceive writes it, so it keeps that value after the app leaves the foreground.
	 */
	public static String topPackage = "";
	/**
	 * After the inner loop this is true only if no listed package matched: each miss sets it to
	 * true, and a hit sets it to false and breaks.
	 */
	private boolean isTopPackage;
	private String[] packageNames = { "com.viber.voip", "com.instanza.baba", "com.whatsapp", "jp.naver.line.android", "com.google.android.gm",
								"ir.persianfox.messenger", "com.jb.gosms", "com.imo.android.imoim", "com.google.android.talk", "com.yahoo.mobile.client.android.mail", 
								"com.skype.raider", "com.bsb.hike", "kik.android", "com.bistalk.bisphone", "com.sec.chaton", "com.yahoo.mobile.client.android.im", 
								"com.kakao.talk", "com.didirelease.view", "com.beetalk", "com.tencent.mm", "com.instagram.android", "com.facebook.katana", 
								"com.sgiggle.production", "com.twitter.android", "com.snapchat.android", "com.facebook.orca", "de.shapeservices.impluslite", 
								"org.telegram.messenger", "com.android.mms" };
	
	public CheckRunningApplicationReceiver() {}
	
	@Override
	public void onReceive(Context aContext, Intent anIntent) {
		
			try {
			ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
			// The first in the list of RunningTasks is always the foreground task.
			List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);
			// getRunningTasks(1) returns at most one task, so this body runs once or not at all.
			for (ActivityManager.RunningTaskInfo aTask : alltasks) {
							
				for (int i = 0; i < packageNames.length; i++) {
					if (aTask.topActivity.getPackageName().equals(packageNames[i])) {
							topPackage = packageNames[i];
							// Calling startService on a service that is already running does not
							// create a second FloatingService, so only the first match builds the
							// overlay.
							aContext.startService(new Intent(aContext, FloatingService.class));
							isTopPackage = false;
							break;
						} else {
							isTopPackage = true;
						}
				}
				
					if (isTopPackage == true) {
						// The overlay is removed as soon as a non-listed app is in front.
						aContext.stopService(new Intent(aContext, FloatingService.class));
					}
								
				Log.i(TAG, "===============================");
				
				Log.i(TAG, "aTask.baseActivity: " + aTask.baseActivity.flattenToShortString());
				Log.i(TAG, "aTask.baseActivity: " + aTask.baseActivity.getClassName());
				
				Log.i(TAG, "aTask.topActivity: " + aTask.topActivity.flattenToShortString());
				Log.i(TAG, "aTask.topActivity: " + aTask.topActivity.getClassName());
				
				Log.i(TAG, "===============================");
			
			}
			
		} catch (Throwable t) {
			Log.i(TAG, "Throwable caught: " + t.getMessage(), t);
		}
	}

	

}
