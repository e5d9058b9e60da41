package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UI settings, which no package registry serves (the map renderer is not
 * rebuilt): the gestures and controls the map would offer.
 */
public final class UiSettings {

    private boolean mZoomGestures = true;
    private boolean mScrollGestures = true;
    private boolean mTiltGestures = true;
    private boolean mRotateGestures = true;
    private boolean mZoomControls = true;
    private boolean mCompass = true;
    private boolean mMyLocationButton = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mZoomGestures = enabled;
        mScrollGestures = enabled;
        mTiltGestures = enabled;
        mRotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

}
