/*
 * Reports whether the device has a connected Wi-Fi network, using the Context given to the
 * constructor to look up the connectivity system service on each call.
 */
package com.daldetro.jenabkhan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WIFIInternetConnectionDetector {
	
	private Context _context;
	 
    public WIFIInternetConnectionDetector(Context context){
        this._context = context;
    }
 
    /**
     * Checking for a connected Wi-Fi network
     * @return true if a Wi-Fi connection is up
     */
    @SuppressWarnings("deprecation")
	public boolean checkWifiInternetConn(){
        ConnectivityManager connectivityManager = 
        		(ConnectivityManager) _context.
        		getSystemService(Context.CONNECTIVITY_SERVICE);
         
        // A null service falls through to false instead of throwing.
        if (connectivityManager != null){
            NetworkInfo mobNetInfo = connectivityManager.
            		getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only TYPE_WIFI is queried, so a connected mobile-data network still gives false.
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
