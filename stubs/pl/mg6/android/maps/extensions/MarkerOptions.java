package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for android-maps-extensions' marker options, which no package registry serves: a
 * marker's position, image, texts and the object it carries.
 */
public class MarkerOptions {
    LatLng mPosition;
    Object mData;
    BitmapDescriptor mIcon;
    String mTitle;
    String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions data(Object data) {
        mData = data;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }
}
