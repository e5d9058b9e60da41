/*
 * Draws the icon for a cluster of store markers: a circle filled with the brand colour, sized by a
 * dimension resource, with the marker count centred on it in white. A new bitmap is drawn on every
 * call, so the number always matches the list passed in.
 */
package com.galvelix.deichmannapp.tablet.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvelix.deichmannapp.tablet.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

import pl.mg6.android.maps.extensions.ClusterOptions;
import pl.mg6.android.maps.extensions.ClusterOptionsProvider;
import pl.mg6.android.maps.extensions.Marker;

/**
 * Cluster markers of the store map: a round badge with the number of stores it holds.
 */
public class GalvelixClusterOptionsProvider implements ClusterOptionsProvider {

    private final Resources mResources;

    public GalvelixClusterOptionsProvider(Resources resources) {
        mResources = resources;
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> markers) {
        int size = mResources.getDimensionPixelSize(R.dimen.map_cluster_size);
        Bitmap badge = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(badge);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mResources.getColor(R.color.brand));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(mResources.getColor(android.R.color.white));
        // Text is 40% of the badge size, e.g. a 48 px badge gives 19.2 px text.
        paint.setTextSize(size / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the middle of the digits sits on the circle's centre.
        canvas.drawText(String.valueOf(markers.size()), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return new ClusterOptions().icon(BitmapDescriptorFactory.fromBitmap(badge));
    }
}
