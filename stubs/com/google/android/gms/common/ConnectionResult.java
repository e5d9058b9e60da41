package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' connection result (the LocationClient era), which no package
 * registry serves.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
