package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play Services' client callbacks (the LocationClient era), which no package
 * registry serves.
 */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
