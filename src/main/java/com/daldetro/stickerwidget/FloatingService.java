/*
 * Background service that owns the floating sticker overlay. onCreate builds a FloatingImage only
 * when the stored widgetBtn preference is 1, which is also the default when unset. onDestroy
 * removes the overlay from the window manager if one was built.
 */
package com.daldetro.stickerwidget;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Stick Views to the Screen using Service.
 * Services are components that run in the background.
 */
public class FloatingService extends Service {

	FloatingImage floatingImage;
	private SharedPreferences preferences;
    int widgetBtn;
	

	@Override
	public IBinder onBind(Intent intent) {
		
		// The service is started, not bound, so binding returns no interface.
		return null;
	}
	
	@Override
	public void onCreate() {
	 
	    super.onCreate();
	    
	    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    widgetBtn = preferences.getInt("widgetBtn", 1);
		
	    if (widgetBtn == 1) {
	    	
	    	floatingImage = new FloatingImage(this);
	    	
	    	Log.d("widgetBtn","service: " + String.valueOf(widgetBtn));
	    }  		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if (floatingImage != null)
			floatingImage.destroy();
	}
}
