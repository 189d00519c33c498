// Stand-in for the Google Play services class of the same name: the result codes of
// GooglePlayServicesUtil.isGooglePlayServicesAvailable.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}
