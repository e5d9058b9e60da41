/*
 * Chained setters fill fields that GoogleMap reads when it groups markers.
 */
package pl.mg6.android.maps.extensions;

/**
 * Stand-in for android-maps-extensions' clustering settings, which no package registry serves.
 */
public class ClusteringSettings {
    boolean mEnabled = true;
    boolean mAddMarkersDynamically;
    ClusterOptionsProvider mClusterOptionsProvider;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        mClusterOptionsProvider = provider;
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        mAddMarkersDynamically = addMarkersDynamically;
        return this;
    }

    public ClusteringSettings enabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }
}
