package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;

/**
 * Stand-in for Google Play Services' availability check, which no package registry serves. The
 * services stand in for the device's own location manager, so they are available where it is.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity).setMessage("Google Play services (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
