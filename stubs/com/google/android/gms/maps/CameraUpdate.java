package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' camera update, which no package registry serves (the map renderer is
 * not rebuilt): where the camera goes, worked out against the map's size when it is applied.
 */
public final class CameraUpdate {

    private final CameraPosition mPosition;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        mPosition = position;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * The camera position after this update on a map of the given size in pixels. Bounds get the
     * highest whole zoom at which they fit inside the padding.
     */
    public CameraPosition apply(CameraPosition current, int width, int height) {
        if (mBounds == null) {
            return mPosition;
        }
        double north = mercatorY(mBounds.northeast.latitude);
        double south = mercatorY(mBounds.southwest.latitude);
        double east = mBounds.northeast.longitude / 360.0 + 0.5;
        double west = mBounds.southwest.longitude / 360.0 + 0.5;
        double fitWidth = Math.max(1, width - 2 * mPadding);
        double fitHeight = Math.max(1, height - 2 * mPadding);
        float zoom = 21;
        while (zoom > 0 && (Math.max(east - west, 0) * 256 * Math.pow(2, zoom) > fitWidth
                || Math.max(south - north, 0) * 256 * Math.pow(2, zoom) > fitHeight)) {
            zoom--;
        }
        LatLng center = new LatLng((mBounds.northeast.latitude + mBounds.southwest.latitude) / 2,
                (mBounds.northeast.longitude + mBounds.southwest.longitude) / 2);
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    public static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
