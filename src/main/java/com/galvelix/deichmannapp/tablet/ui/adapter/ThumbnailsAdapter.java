/*
 * Shows a list of image URLs as thumbnails. Each one has a progress bar while AQuery loads it, and
 * images fetched from the network fade in. Selection here is by position, starting at 0 so the
 * first thumbnail is highlighted. setItemSelected moves the highlight and redraws the list.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

public class ThumbnailsAdapter extends ArrayAdapter<String> {

	private static final int RESOURCE_ID = R.layout.list_item_thumbnail;
	
	private AQuery mAQuery;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first thumbnail is highlighted before any call to setItemSelected.
	 */
	private int mSelectedItemPosition = 0;

	public ThumbnailsAdapter(Context context, List<String> items) {
		super(context, RESOURCE_ID, items);
		mInflater = LayoutInflater.from(context);
		mAQuery = new AQuery(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = getItem(position);
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row take layout params from the
			// list without being added to it twice.
			convertView = mInflater.inflate(RESOURCE_ID, parent, false);
		}
		
		ViewGroup root = (ViewGroup)ViewHolder.get(convertView, R.id.list_item_thumbnail_root);
		ImageView image = (ImageView)ViewHolder.get(convertView, R.id.list_item_thumbnail_image);
		ProgressBar progress = (ProgressBar)ViewHolder.get(convertView, R.id.list_item_thumbnail_progress);
		
		// The progress bar is shown while loading, with memory and file caching, no target width,
		// no fallback image and no preset. FADE_IN_NETWORK animates only images that come from the
		// network, not those from cache.
		mAQuery.id(image).progress(progress).image(url, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
		
		// The background goes on the root view and is set in both branches, so a recycled row
		// never keeps the selection frame.
		if (mSelectedItemPosition == position) {
			root.setBackgroundResource(R.drawable.bg_thumbnail_selected);
		} else {
			root.setBackgroundResource(R.drawable.bg_white_bordered);
		}
		
		return convertView;
	}
	
	public void setItemSelected(int position) {
		mSelectedItemPosition = position;
		notifyDataSetChanged();
	}

}
