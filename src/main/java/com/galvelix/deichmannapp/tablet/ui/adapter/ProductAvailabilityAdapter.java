/*
 * Binds each vendor's availability to a row with the vendor's name and one small inflated text
 * view per entry. When the vendor has sizes, each entry shows its size and is disabled and struck
 * through when it is not available. Otherwise an entry shows only a background colour built from
 * three RGB parts, and an entry without exactly three parts stays blank. The entry views are built
 * again on every bind.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.Product.ProductAvailability;
import com.galvelix.deichmannapp.tablet.model.Product.ProductAvailabilityEntry;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

/**
 * One row per vendor, online shop or store, with its name and the sizes of its entries (sizes that
 * are out of stock are struck through) or their colours.
 */
public class ProductAvailabilityAdapter extends ArrayAdapter<ProductAvailability> {
	private static final int sRowResourceId = R.layout.list_item_availability;
	private LayoutInflater mInflater;

	public ProductAvailabilityAdapter(Context context, List<ProductAvailability> availability) {
		super(context, sRowResourceId, availability);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(sRowResourceId, parent, false);
		}
		ProductAvailability item = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.list_item_availability_name)).setText(item.name);
		LinearLayout entries = (LinearLayout) ViewHolder.get(convertView, R.id.list_item_availability_entries);
		// A recycled row still holds the previous vendor's entry views, so they are removed before
		// the new ones are added.
		entries.removeAllViews();
		if (item.entries != null) {
			for (ProductAvailabilityEntry entry : item.entries) {
				TextView entryView = (TextView) mInflater.inflate(R.layout.view_availability_entry, entries, false);
				if (item.hasSize()) {
					entryView.setText(String.valueOf(entry.size));
					entryView.setEnabled(entry.isAvailable());
					// Only the strike-through bit is set or cleared; the view's other paint flags
					// are kept.
					entryView.setPaintFlags(entry.isAvailable() ? entryView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG
							: entryView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else if (entry.colorRgb != null && entry.colorRgb.size() == 3) {
					// The three list values are the red, green and blue parts, e.g. [255, 0, 0]
					// gives opaque red.
					entryView.setBackgroundColor(Color.rgb(entry.colorRgb.get(0), entry.colorRgb.get(1), entry.colorRgb.get(2)));
				}
				entries.addView(entryView);
			}
		}
		return convertView;
	}
}
