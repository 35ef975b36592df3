/*
 * Reports whether the mobile data network is connected, using the older
 * ConnectivityManager.getNetworkInfo(int) call, whose deprecation warning is suppressed.
 */
package com.daldetro.jenabkhan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MobileInternetConnectionDetector {

	private Context _context;

    public MobileInternetConnectionDetector(Context context){
        this._context = context;
    }

    /**
     * Checking for a connected mobile network
     * @return true if a mobile data connection is up
     */
    @SuppressWarnings("deprecation")
	public boolean checkMobileInternetConn(){
        ConnectivityManager connectivityManager =
        		(ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a device without a mobile network both give false rather than
        // throwing.
        if (connectivityManager != null){
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobNetInfo != null && mobNetInfo.isConnected();
        }
        return false;
    }
}
