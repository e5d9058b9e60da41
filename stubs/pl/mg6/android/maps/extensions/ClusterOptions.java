package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Stand-in for android-maps-extensions' cluster marker options, which no package registry serves.
 */
public class ClusterOptions {
    private BitmapDescriptor mIcon;

    public ClusterOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
