/*
 * Binds Stores.Store entries to rows showing street, city and distance. It also caps how many rows
 * the list reports, so a long result can be revealed in chunks. getCount returns the smaller of
 * the cap and the real entry count, and increaseMaxItemsNumber raises the cap by ITEMS_NUMBER_STEP
 * up to that count. The selected row is tracked by store id and highlighted in getView.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.Stores;
import com.galvelix.deichmannapp.tablet.util.Utils;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

public class StoresAdapter extends ArrayAdapter<Stores.Store>{

	public static final int ITEMS_NUMBER_STEP = 25;
	
	private static final int sRowResourceId = R.layout.list_item_store;
	
	private LayoutInflater mInflater;
	private int mSelectedItem = -1;
	/**
	 * This is the upper bound on rows reported by getCount. It can exceed the entry count when it
	 * is set through the three-argument constructor.
	 */
	private int mMaxItemsNumber;
	
	
	/**
	 * initMaxCount is stored unclamped. getCount takes the minimum, so a large value is harmless,
	 * and 0 reports no rows.
	 */
	public StoresAdapter(Context context, List<Stores.Store> entries, int initMaxCount) {
		super(context, sRowResourceId, entries);
		mInflater = LayoutInflater.from(context);
		mMaxItemsNumber = initMaxCount;
	}
	
	/**
	 * The cap is fixed at the list size now, so entries added later stay hidden until
	 * increaseMaxItemsNumber raises it.
	 */
	public StoresAdapter(Context context, List<Stores.Store> entries) {
		super(context, sRowResourceId, entries);
		mInflater = LayoutInflater.from(context);
		mMaxItemsNumber = entries.size();
	}
	
	@Override
	public int getCount() {
		// With a cap of 25 and 60 stores this returns 25; with a cap of 50 and 30 stores it
		// returns 30.
		return Math.min(mMaxItemsNumber, super.getCount());
	}
	
	/**
	 * With 60 stores, a cap of 25 becomes 50, and on the next call 75 is clamped to 60. The list
	 * is not notified here, so the new rows appear only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void increaseMaxItemsNumber(){
		mMaxItemsNumber += ITEMS_NUMBER_STEP;
		if(mMaxItemsNumber > super.getCount()) {
			mMaxItemsNumber = super.getCount();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = mInflater.inflate(sRowResourceId, null, false);
		}
		
		TextView street = (TextView)ViewHolder.get(convertView, R.id.list_item_store_street);
		TextView city = (TextView)ViewHolder.get(convertView, R.id.list_item_store_city);
		TextView distance = (TextView)ViewHolder.get(convertView, R.id.list_item_store_distance);
		
		Stores.Store item = getItem(position);
		street.setText(item.street);
		city.setText(item.city);
		// INVISIBLE rather than GONE keeps the distance's space, so rows with distance 0 or below
		// stay aligned with the others.
		distance.setVisibility(item.distance > 0 ? View.VISIBLE : View.INVISIBLE);
		// The distance is rounded through Utils and then formatted by the config. The text is set
		// even when the view is hidden.
		distance.setText(App.getConfig().getDistanceString(Utils.getRoundedDouble(item.distance)));
		
		// Setting the background in both branches clears any highlight left on a recycled row.
		if (item.id == mSelectedItem){
			convertView.setBackgroundResource(R.color.grey_selected);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		
		return convertView;
	}
	
	public void setSelectedItem(int storeId){
		mSelectedItem = storeId;
		notifyDataSetChanged();
	}

	public int getSelectedItem(){
		return mSelectedItem;
	}
}
