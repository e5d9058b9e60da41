/*
 * Binds each news entry to a row with its name and its publishing date, which the entry already
 * holds as formatted text. A row is inflated only when none is offered for reuse. Both texts are
 * set on every bind through ViewHolder's cached child lookups, so a recycled row shows only the
 * new entry.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.News;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

/**
 * Rows of the news list: the entry's name and its publishing date.
 */
public class NewsAdapter extends ArrayAdapter<News.NewsEntry> {
	private static final int sRowResourceId = R.layout.list_item_news;
	private LayoutInflater mInflater;

	public NewsAdapter(Context context, List<News.NewsEntry> news) {
		super(context, sRowResourceId, news);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(sRowResourceId, parent, false);
		}
		News.NewsEntry item = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.list_item_news_name)).setText(item.name);
		((TextView) ViewHolder.get(convertView, R.id.list_item_news_date)).setText(item.datePublishedFormatted);
		return convertView;
	}
}
