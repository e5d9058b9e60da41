/*
 * Binds each editorial to a list cell that shows its title and image. A cell is inflated only when
 * the list offers none to reuse. Its child views come from ViewHolder, which keeps them on the
 * cell's tag, so binding a recycled cell does not search the view tree. All images load through
 * the one AQuery created with the adapter's context.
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
import com.galvelix.deichmannapp.tablet.model.Editorials;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

/**
 * Cells of the home screen's editorial list: image and title.
 */
public class EditorialsAdapter extends ArrayAdapter<Editorials.Editorial> {
	private static final int sCellResourceId = R.layout.list_item_editorial;
	private LayoutInflater mInflater;
	private AQuery mAq;

	public EditorialsAdapter(Context context, List<Editorials.Editorial> editorials) {
		super(context, sCellResourceId, editorials);
		mInflater = LayoutInflater.from(context);
		mAq = new AQuery(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(sCellResourceId, parent, false);
		}
		Editorials.Editorial item = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.list_item_editorial_title)).setText(item.title);
		// The two flags turn on AQuery's memory and file caches for this image.
		mAq.id((ImageView) ViewHolder.get(convertView, R.id.list_item_editorial_image)).image(item.image, true, true);
		return convertView;
	}
}
