package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for android-maps-extensions' marker, which no package registry serves: a marker added to
 * the map, or a cluster of the markers that fall on one place at the current zoom.
 */
public class Marker {
    private final MarkerOptions mOptions;
    private final List<Marker> mClustered;
    private final BitmapDescriptor mClusterIcon;

    Marker(MarkerOptions options) {
        mOptions = options;
        mClustered = null;
        mClusterIcon = null;
    }

    Marker(List<Marker> clustered, ClusterOptions options) {
        mOptions = null;
        mClustered = clustered;
        mClusterIcon = options == null ? null : options.getIcon();
    }

    public boolean isCluster() {
        return mClustered != null;
    }

    /** The markers in a cluster; none for a plain marker. */
    public List<Marker> getMarkers() {
        return mClustered == null ? Collections.<Marker>emptyList() : Collections.unmodifiableList(mClustered);
    }

    public LatLng getPosition() {
        if (mClustered == null) {
            return mOptions.mPosition;
        }
        double latitude = 0, longitude = 0;
        for (Marker marker : mClustered) {
            latitude += marker.getPosition().latitude / mClustered.size();
            longitude += marker.getPosition().longitude / mClustered.size();
        }
        return new LatLng(latitude, longitude);
    }

    public Object getData() {
        return mOptions == null ? null : mOptions.mData;
    }

    public BitmapDescriptor getIcon() {
        return mOptions == null ? mClusterIcon : mOptions.mIcon;
    }
}
