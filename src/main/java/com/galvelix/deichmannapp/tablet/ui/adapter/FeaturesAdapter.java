/*
 * Binds each feature to a list cell with its title, subtitle, teaser and image. A cell is inflated
 * only when the list passes none to reuse. Its children come from ViewHolder's cache on the cell's
 * tag, and all four fields are set again on every bind, so a recycled cell never keeps another
 * feature's content. Images load through the adapter's single AQuery, with memory and file
 * caching.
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
import com.galvelix.deichmannapp.tablet.model.Features;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

/**
 * Cells of the home screen's feature list: image, title, subtitle and teaser.
 */
public class FeaturesAdapter extends ArrayAdapter<Features.Feature> {
	private static final int sCellResourceId = R.layout.list_item_feature;
	private LayoutInflater mInflater;
	private AQuery mAq;

	public FeaturesAdapter(Context context, List<Features.Feature> features) {
		super(context, sCellResourceId, features);
		mInflater = LayoutInflater.from(context);
		mAq = new AQuery(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false, so the layout gets its params from the list while the list
			// itself adds the cell.
			convertView = mInflater.inflate(sCellResourceId, parent, false);
		}
		Features.Feature item = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.list_item_feature_title)).setText(item.title);
		((TextView) ViewHolder.get(convertView, R.id.list_item_feature_subtitle)).setText(item.subtitle);
		((TextView) ViewHolder.get(convertView, R.id.list_item_feature_teaser)).setText(item.teaser);
		mAq.id((ImageView) ViewHolder.get(convertView, R.id.list_item_feature_image)).image(item.image, true, true);
		return convertView;
	}
}
