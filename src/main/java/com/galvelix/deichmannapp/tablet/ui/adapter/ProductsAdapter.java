/*
 * Binds Product entries to rows of the list_item_product layout, filling in brand, name, a
 * formatted price, a labelled article number and a thumbnail loaded through AQuery. A row is
 * selected by the product's article id, not by its position. setSelectedItem stores that id and
 * asks the list to redraw, and getView then paints the matching row grey and every other row
 * transparent.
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
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.Product;
import com.galvelix.deichmannapp.tablet.util.ViewHolder;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<Product>{

	private static final int sRowResourceId = R.layout.list_item_product;
	
	private LayoutInflater mInflater;
	private AQuery mAq; 
	/**
	 * -1 means no row is selected until setSelectedItem is called.
	 */
	private int mSelectedItem = -1;
	
	public ProductsAdapter(Context context, List<Product> entries) {
		super(context, sRowResourceId, entries);
		mInflater = LayoutInflater.from(context);
		mAq = new AQuery(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as is, and a new one is inflated only when the list has none to
		// offer.
		if(convertView == null){
			convertView = mInflater.inflate(sRowResourceId, null, false);
		}
		
		TextView brand = (TextView)ViewHolder.get(convertView, R.id.list_item_product_brand);
		TextView name = (TextView)ViewHolder.get(convertView, R.id.list_item_product_name);
		TextView price = (TextView)ViewHolder.get(convertView, R.id.list_item_product_price);
		TextView articleId = (TextView)ViewHolder.get(convertView, R.id.list_item_product_number);
		ImageView thumbnail = (ImageView)ViewHolder.get(convertView, R.id.list_item_product_image);
		
		Product item = getItem(position);
		
		brand.setText(item.brand);
		name.setText(item.name);
		price.setText(App.getConfig().getPriceString(item.price));
		// The label is the config text for "ProductArticleNrShortKey" when that is not null,
		// otherwise the product_number string. The id follows with no separator, so a label "Art.
		// " and id 1234 give "Art. 1234". An empty config text is used as it is, because only null
		// falls back.
		articleId.setText((App.getConfig().getText("ProductArticleNrShortKey") == null ? getContext().getString(R.string.product_number) : App.getConfig().getText("ProductArticleNrShortKey")) + item.articleId);
		// Caches in memory and on file with no target width, and AQuery.GONE hides the image view
		// when no image can be shown.
		mAq.id(thumbnail).image(item.thumbnail, true, true, 0, AQuery.GONE);
		
		// Both branches set the background, because a recycled row would otherwise keep the
		// highlight from the product it showed before.
		if (item.articleId == mSelectedItem){
			convertView.setBackgroundResource(R.color.grey_selected);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		
		return convertView;
	}
	
	/**
	 * Redraws all visible rows, so the old highlight clears and the new one appears in one pass.
	 */
	public void setSelectedItem(int articleId){
		mSelectedItem = articleId;
		notifyDataSetChanged();
	}
	
	public int getSelectedItem(){
		return mSelectedItem;
	}
}
