/*
 * Turns each parallax tile into an ImageView for a horizontal list, sized to the tile's own width
 * and height and stretched to fill it. The touch listener takes the gesture on ACTION_DOWN so that
 * the matching ACTION_UP reaches it. It then checks the release point against the tile's click
 * areas in order. The first area that holds the point is logged and opens its url; a release
 * outside every area is not consumed.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.model.ParallaxViews.ParallaxView.ClickArea;
import com.galvelix.deichmannapp.tablet.model.ParallaxViews.ParallaxView.Tile;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.List;

/**
 * One cell per parallax tile, at the tile's width and height, showing its image. A tap inside one
 * of the tile's click areas opens the area's link.
 */
public class ParallaxAdapter extends ArrayAdapter<Tile> {
	private AQuery mAq;

	public ParallaxAdapter(Context context, List<Tile> tiles) {
		super(context, 0, tiles);
		mAq = new AQuery(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tile tile = getItem(position);
		// Any recycled view that is not an ImageView is replaced by a new one; layout resource 0
		// is never inflated.
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
		cell.setLayoutParams(new AbsHListView.LayoutParams(tile.width, tile.height));
		cell.setScaleType(ImageView.ScaleType.FIT_XY);
		mAq.id(cell).image(tile.image, true, true);
		cell.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return event.getAction() == MotionEvent.ACTION_DOWN;
				}
				// Edges count as inside: an area at x 100 with width 50 takes x from 100 to 150,
				// and the same holds for y.
				for (ClickArea area : tile.clickareas) {
					if (event.getX() >= area.x && event.getX() <= area.x + area.width
							&& event.getY() >= area.y && event.getY() <= area.y + area.height) {
						Analytics.trackParallaxLinkEvent(tile.image, area.id);
						NavigationUtils.navigateBy(area.url);
						return true;
					}
				}
				return false;
			}
		});
		return cell;
	}
}
