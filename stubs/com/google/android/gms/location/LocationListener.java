package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play Services' location listener (the LocationClient era), which no package
 * registry serves.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
