package com.google.android.gms.location;

/**
 * Stand-in for Google Play Services' location request (the LocationClient era), which no package
 * registry serves: the accuracy and intervals that LocationClient asks the location manager for.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    long mInterval = 60 * 60 * 1000;
    long mFastestInterval = mInterval / 6;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }
}
