/*
 * Binds each social media platform to a row with its name, its description and a tappable link
 * text. The link's listener is set again on every bind and captures that row's platform, so a
 * recycled row always opens the platform it now shows. A tap logs the platform's url for analytics
 * and then passes the same url to the app's navigation helper.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.MediaPlatforms.MediaPlatform;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.ArrayList;

/**
 * Rows of the social media screen: name, description and a link to the platform.
 */
public class MediaPlatformsAdapter extends ArrayAdapter<MediaPlatform> {
	private static final int sRowResourceId = R.layout.list_item_media_platform;
	private LayoutInflater mInflater;

	public MediaPlatformsAdapter(Context context, ArrayList<MediaPlatform> platforms) {
		super(context, sRowResourceId, platforms);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(sRowResourceId, parent, false);
		}
		final MediaPlatform item = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.list_item_media_platform_name)).setText(item.name);
		((TextView) ViewHolder.get(convertView, R.id.list_item_media_platform_description)).setText(item.description);
		TextView link = (TextView) ViewHolder.get(convertView, R.id.list_item_media_platform_link);
		link.setText(item.linkName);
		// Only the link text reacts to taps; no listener is set on the rest of the row.
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackSocialMediaLinkEvent(item.url);
				NavigationUtils.navigateBy(item.url);
			}
		});
		return convertView;
	}
}
