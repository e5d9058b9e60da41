package pl.mg6.android.maps.extensions;

import java.util.List;

/**
 * Stand-in for android-maps-extensions' cluster look, which no package registry serves: the
 * options of a cluster marker for the markers it holds.
 */
public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
