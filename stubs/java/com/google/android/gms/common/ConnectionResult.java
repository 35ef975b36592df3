// Stand-in for Google Play services' ConnectionResult (not served on Maven Central): the result
// codes that GooglePlayServicesUtil returns, with the same values as the real class.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
}
