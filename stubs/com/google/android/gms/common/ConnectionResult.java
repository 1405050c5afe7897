// Stand-in for Play services' ConnectionResult (play-services-basement): the result codes the code and GoogleApiAvailability use.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
