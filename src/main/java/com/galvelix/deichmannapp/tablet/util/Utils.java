package com.galvelix.deichmannapp.tablet.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the requests, the location helper and the screens.
 */
public class Utils {

    /**
     * SHA-1 of the text's UTF-8 bytes as lowercase hex.
     */
    public static String sha1Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Latitude and longitude in degrees as microdegrees, e.g. 51.455643 gives 51455643.
     */
    public static GeoPoint getGeoPoint(double latitude, double longitude) {
        return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
    }

    public static GeoPoint getGeoPoint(Location location) {
        return getGeoPoint(location.getLatitude(), location.getLongitude());
    }

    /**
     * Height in pixels of the activity's content area, below the action bar.
     */
    public static int getAvailableHeight(Activity activity) {
        return activity.findViewById(android.R.id.content).getHeight();
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A distance rounded to one decimal, e.g. 3.26 gives "3.3".
     */
    public static String getRoundedDouble(float value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
