/*
 * Keeps markers and the camera in memory. With clustering on, getDisplayedMarkers buckets markers
 * into a grid of 256·2^zoom/CLUSTER_SIZE cells across the world's width, so zoom 2 gives 16, and
 * shows one cluster marker for each cell that holds more than one marker.
 */
package pl.mg6.android.maps.extensions;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android-maps-extensions' GoogleMap, which no package registry serves; the map
 * renderer is not rebuilt. The map keeps its markers, camera, padding and listeners. With
 * clustering enabled, markers within one cell of CLUSTER_SIZE pixels at the current zoom are
 * displayed as one cluster marker. The host's part clicks a displayed marker with clickMarker.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public static final int CLUSTER_SIZE = 64;

    private final SupportMapFragment mFragment;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private final int[] mPadding = new int[4];
    private boolean mMyLocationEnabled;
    private ClusteringSettings mClustering;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;

    GoogleMap(SupportMapFragment fragment) {
        mFragment = fragment;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored, unlike Google Maps, which shows the user's location on the map.
        mMyLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public void setClustering(ClusteringSettings clusteringSettings) {
        mClustering = clusteringSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public void moveCamera(CameraUpdate update) {
        View view = mFragment.getView();
        int width = (view == null ? 0 : view.getWidth()) - mPadding[0] - mPadding[2];
        int height = (view == null ? 0 : view.getHeight()) - mPadding[1] - mPadding[3];
        mCameraPosition = update.apply(mCameraPosition, width, height);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Moves at once and reports the change before returning, unlike the library's GoogleMap,
        // which animates the camera over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /** The markers as the map shows them at the current zoom: clusters where markers meet. */
    public List<Marker> getDisplayedMarkers() {
        if (mClustering == null || !mClustering.mEnabled) {
            return getMarkers();
        }
        double scale = 256 * Math.pow(2, mCameraPosition.zoom) / CLUSTER_SIZE;
        Map<String, List<Marker>> cells = new LinkedHashMap<String, List<Marker>>();
        for (Marker marker : mMarkers) {
            LatLng p = marker.getPosition();
            String cell = (long) Math.floor((p.longitude / 360.0 + 0.5) * scale) + ":"
                    + (long) Math.floor(CameraUpdate.mercatorY(p.latitude) * scale);
            if (!cells.containsKey(cell)) {
                cells.put(cell, new ArrayList<Marker>());
            }
            cells.get(cell).add(marker);
        }
        List<Marker> displayed = new ArrayList<Marker>();
        for (List<Marker> cell : cells.values()) {
            if (cell.size() == 1) {
                displayed.add(cell.get(0));
            } else {
                ClusterOptionsProvider provider = mClustering.mClusterOptionsProvider;
                displayed.add(new Marker(cell, provider == null ? null : provider.getClusterOptions(cell)));
            }
        }
        return displayed;
    }

    /** The host's part: the user taps a displayed marker. */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(marker);
        }
    }
}
