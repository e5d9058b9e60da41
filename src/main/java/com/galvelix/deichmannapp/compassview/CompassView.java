/*
 * Rotates the image so it points from the device's current location toward a target location,
 * animating each change. The constructor builds a high-accuracy location request and a Play
 * services location client. startTracking connects the client, onConnected subscribes to updates,
 * and each update stores the new position and calls animateRotation, as setTargetLocation also
 * does. The view only rotates once both locations are known. stopTracking unsubscribes,
 * disconnects and cancels any running animation.
 */
package com.galvelix.deichmannapp.compassview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class CompassView extends ImageView implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Duration in milliseconds for a full 360-degree turn; shorter turns get a proportional share
     * of it.
     */
    private static final int    ANIMATION_TIME_MAX = 500;

    private Location            mTargetLocation    = null;
    private Location            mCurrentLocation   = null;
    /**
     * Last rotation applied, in degrees; the animator keeps it current so the next animation
     * starts where the view actually is.
     */
    private float               mCurrentAngle      = 0;
    private ObjectAnimator      mRotationAnimator  = null;
    private LocationRequest     mLocationRequest;
    private LocationClient      mLocationClient;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLocationRequest = LocationRequest.create();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Updates are requested every 5000 ms but accepted as often as every 1000 ms.
        mLocationRequest.setInterval(5000);

        mLocationRequest.setFastestInterval(1000);

        mLocationClient = new LocationClient(getContext(), this, this);
    }

    public void setTargetLocation(double latitude, double longitude) {
        // The provider string is empty because this Location only carries coordinates for
        // bearingTo.
        mTargetLocation = new Location("");

        mTargetLocation.setLatitude(latitude);

        mTargetLocation.setLongitude(longitude);

        animateRotation();
    }

    public void startTracking() {
        mLocationClient.connect();
    }

    public void stopTracking() {
        if (mLocationClient != null && mLocationClient.isConnected())
            mLocationClient.removeLocationUpdates(this);

        if (mLocationClient != null)
            mLocationClient.disconnect();

        if (mRotationAnimator != null)
            mRotationAnimator.cancel();
    }

    private void animateRotation() {
        if (mTargetLocation != null && mCurrentLocation != null) {

            // Reading the animated value before cancelling captures the angle the view reached
            // mid-turn, so a new target does not make the image jump.
            if (mRotationAnimator != null) {
                mCurrentAngle       = (Float)mRotationAnimator.getAnimatedValue();

                mRotationAnimator.cancel();
            }

            // bearingTo gives degrees east of true north, in the range -180 to 180.
            float targetAngle   = mCurrentLocation.bearingTo(mTargetLocation);

            mRotationAnimator   = ObjectAnimator.ofFloat(this, "rotation", mCurrentAngle, targetAngle);

            // Duration scales with the size of the turn: going from 0 to 90 degrees gives 500 * 90
            // / 360 = 125 ms, and abs keeps it non-negative for turns in the other direction.
            mRotationAnimator.setDuration(Math.abs(Math.round(ANIMATION_TIME_MAX * (targetAngle - mCurrentAngle) / 360)));

            mRotationAnimator.setInterpolator(new LinearInterpolator());

            mRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentAngle = (Float)animation.getAnimatedValue();
                }
            });

            mRotationAnimator.start();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnected(Bundle args0) {
        // Updates are only requested while the client reports that it is connected.
        if (mLocationClient != null && mLocationClient.isConnected())
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        mCurrentLocation = newLocation;

        animateRotation();

        Log.d("COMPASS", "Location: " + newLocation.getLatitude() + " " + newLocation.getLongitude());
    }
}
