/*
 * Unlike Play Services' client, which throws IllegalStateException until connected, no method here
 * checks mConnected, and the failure listener is neither kept nor called.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Services' LocationClient, which no package registry serves. It hands on
 * to Android's own LocationManager: connect() reports onConnected on the main thread, the last
 * location is the newest one the enabled providers know, and updates come from GPS for high
 * accuracy and from every enabled provider otherwise.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final LocationManager mLocationManager;
    private final ConnectionCallbacks mConnectionCallbacks;
    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean mConnected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mConnectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                mConnectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        mConnected = false;
        for (android.location.LocationListener listener : mListeners.values()) {
            mLocationManager.removeUpdates(listener);
        }
        mListeners.clear();
        mConnectionCallbacks.onDisconnected();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public Location getLastLocation() {
        Location newest = null;
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, forward);
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                if (request.mPriority != LocationRequest.PRIORITY_HIGH_ACCURACY
                        || LocationManager.GPS_PROVIDER.equals(provider)) {
                    // The fastest interval becomes the minimum time between updates, and
                    // setInterval is ignored; Play Services' fused provider aims at the set
                    // interval.
                    mLocationManager.requestLocationUpdates(provider, request.mFastestInterval, 0, forward,
                            Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            mListeners.remove(listener);
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mLocationManager.removeUpdates(forward);
        }
    }
}
