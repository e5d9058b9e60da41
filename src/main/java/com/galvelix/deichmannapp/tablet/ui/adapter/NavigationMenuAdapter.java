/*
 * Feeds the navigation drawer two kinds of rows: headline text for header items, and
 * icon-and-title rows for the other items. Reporting two view types keeps the list from handing a
 * headline view to a normal item or the reverse, and isEnabled stops headers from being chosen.
 * setSelectedItem picks the highlighted row and redraws the list. With a position, only that row
 * is highlighted. Without one, each item whose url matches, ignoring case, is highlighted.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.Config.NavigationMenuItem;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

/**
 * Drawer rows with icon and title. HEADLINE items are section headers that can't be chosen; the
 * selected item is the one whose url was set last (at the given position, when one is given).
 */
public class NavigationMenuAdapter extends ArrayAdapter<NavigationMenuItem> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADLINE = 1;

	private LayoutInflater mInflater;
	private AQuery mAq;
	private String mSelectedUrl;
	private int mSelectedPosition = -1;

	public NavigationMenuAdapter(Context context, List<NavigationMenuItem> items) {
		super(context, R.layout.list_item_navigation, items);
		mInflater = LayoutInflater.from(context);
		mAq = new AQuery(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type values must stay below getViewTypeCount, which is why they are 0 and 1 for a count
		// of 2.
		return getItem(position).isHeader() ? TYPE_HEADLINE : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isHeader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationMenuItem item = getItem(position);
		if (item.isHeader()) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_navigation_headline, parent, false);
			}
			((TextView) convertView).setText(item.title);
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_navigation, parent, false);
		}
		ImageView icon = (ImageView) ViewHolder.get(convertView, R.id.list_item_navigation_icon);
		TextView title = (TextView) ViewHolder.get(convertView, R.id.list_item_navigation_title);
		title.setText(item.title);
		mAq.id(icon).image(item.icon, true, true);
		// Set to true or false on every bind, so a recycled row never keeps an old highlight.
		convertView.setActivated(isSelected(position, item));
		return convertView;
	}

	private boolean isSelected(int position, NavigationMenuItem item) {
		// A given position wins and the url is ignored, so of two items with the same url only
		// that one lights. With no url set, mSelectedUrl is null and equalsIgnoreCase(null) is
		// false, so nothing is highlighted.
		if (mSelectedPosition >= 0) {
			return position == mSelectedPosition;
		}
		return item.url != null && item.url.equalsIgnoreCase(mSelectedUrl);
	}

	public void setSelectedItem(String url) {
		setSelectedItem(url, -1);
	}

	public void setSelectedItem(String url, int position) {
		mSelectedUrl = url;
		mSelectedPosition = position;
		notifyDataSetChanged();
	}
}
