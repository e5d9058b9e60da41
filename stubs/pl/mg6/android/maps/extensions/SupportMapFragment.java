package pl.mg6.android.maps.extensions;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for android-maps-extensions' map fragment, which no package registry serves; the map
 * renderer is not rebuilt. It shows a plain surface where the map would be drawn and holds the
 * map's state in its GoogleMap.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(Color.rgb(0xAA, 0xD3, 0xDF));
        return surface;
    }

    public GoogleMap getExtendedMap() {
        return mMap;
    }
}
