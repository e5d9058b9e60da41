/*
 * Keeps the latest device location from Google Play services and answers latitude and longitude
 * queries through a chain of fallbacks. The constructor creates and connects a LocationClient only
 * when Play services report success; otherwise it shows a toast and no client exists. Once
 * connected, the callbacks request balanced-power updates every ten minutes, and the listener
 * stores each non-null fix. The getters then prefer that stored fix, then the client's last
 * location, then the map coordinates from the app config, then fixed headquarters constants.
 */
package com.galvelix.deichmannapp.tablet.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.AppConstants;
import com.galvelix.deichmannapp.tablet.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.maps.GeoPoint;

public class LocationHelper {

    private LocationClient mLocationClient;
    private Location mLastKnownLocation = null;

    /**
     * 600,000 ms between requested location updates.
     */
    private static final int UPDATE_INTERVAL = 1000 * 60 * 10; // 10 minutes

    public LocationHelper(Context context) {
        if (isGooglePlayServicesAvailable(context)) {
            mLocationClient = new LocationClient(context, mConnectionCallbacks, mConnectionFailedListener);
            mLocationClient.connect();
        }
        else {
            Toast.makeText(context, R.string.notification_update_play_services, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isGooglePlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Connection failures are not acted on here; getLastKnownLocation then falls back past the
     * client.
     */
    private GooglePlayServicesClient.OnConnectionFailedListener mConnectionFailedListener =
            new GooglePlayServicesClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {

                }
            };

    private GooglePlayServicesClient.ConnectionCallbacks mConnectionCallbacks =
            new GooglePlayServicesClient.ConnectionCallbacks() {

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onConnected(Bundle bundle) {
                    // Guards against a null client and a dropped connection before requesting
                    // updates.
                    if (mLocationClient != null && mLocationClient.isConnected()) {
                        final LocationRequest locationRequest = new LocationRequest();
                        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                        locationRequest.setInterval(UPDATE_INTERVAL);

                        mLocationClient
                                .requestLocationUpdates(locationRequest, mLocationUpdatesListener);
                    }
                }
            };

    private LocationListener mLocationUpdatesListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Null fixes are skipped so an earlier fix is not overwritten.
            if (location != null) {
                mLastKnownLocation = location;
            }
        }
    };

    /**
     * Rebuilt on every call, so each getter reflects whichever source is available at that moment;
     * without a client and without a config map this always yields the headquarters point.
     */
    private GeoPoint getLastKnownLocation() {
        if (mLastKnownLocation != null) {
            return Utils.getGeoPoint(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
        } else if (mLocationClient != null && mLocationClient.isConnected() && mLocationClient.getLastLocation() != null) {
            return Utils.getGeoPoint(mLocationClient.getLastLocation());
        } else if (App.getConfig() != null && App.getConfig().map != null) {
            return Utils.getGeoPoint(App.getConfig().map.latitude, App.getConfig().map.longitude);
        } else {
            // The headquarters as the last fallback
            return Utils.getGeoPoint(AppConstants.GALVELIX_HEADQUARTER_LATITUDE, AppConstants.GALVELIX_HEADQUARTER_LONGITUDE);
        }
    }

    public float getLastKnownLatitude() {
        // GeoPoint holds microdegrees as an int, so dividing by 1E6f gives degrees; for example
        // 51500000 becomes 51.5.
        return getLastKnownLocation().getLatitudeE6() / 1E6f;
    }

    public float getLastKnownLongitude() {
        return getLastKnownLocation().getLongitudeE6() / 1E6f;
    }
}
