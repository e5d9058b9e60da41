/*
 * Lays out the top products as pager pages of up to six cells each, in rows of three. getCount
 * rounds the product count up to whole pages. instantiateItem walks only that page's part of the
 * list, starts a new equal-height row for every third product and gives each cell an equal share
 * of the row's width. Each cell shows brand, name, a price formatted by the app's config and a
 * thumbnail. A tap logs the article id and navigates through the app's internal link form.
 */
package com.galvelix.deichmannapp.tablet.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.model.Product;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;

import java.util.List;

/**
 * Pages of the top products, six a page in two rows of three. A tap on a product opens it by its
 * article number.
 */
public class FavoritesAdapter extends PagerAdapter {
	private static final int PRODUCTS_PER_PAGE = 6;
	private static final int PRODUCTS_PER_ROW = 3;

	private LayoutInflater mInflater;
	private AQuery mAq;
	private List<Product> mProducts;

	public FavoritesAdapter(Context context, List<Product> products) {
		mInflater = LayoutInflater.from(context);
		mAq = new AQuery(context);
		mProducts = products;
	}

	@Override
	public int getCount() {
		// Ceiling division: 13 products give (13 + 5) / 6 = 3 pages, 12 give 2, and an empty list
		// gives 0.
		return (mProducts.size() + PRODUCTS_PER_PAGE - 1) / PRODUCTS_PER_PAGE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int page) {
		LinearLayout pageView = (LinearLayout) mInflater.inflate(R.layout.view_favorites_page, container, false);
		LinearLayout row = null;
		for (int i = page * PRODUCTS_PER_PAGE; i < Math.min(mProducts.size(), (page + 1) * PRODUCTS_PER_PAGE); i++) {
			// The test uses the index in the whole list. This works because every page starts at a
			// multiple of 6, and 6 is a multiple of 3, so the first product of each page opens a
			// row. For the same reason, row is never null when the cell is added below.
			if (i % PRODUCTS_PER_ROW == 0) {
				row = new LinearLayout(container.getContext());
				pageView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			row.addView(createCell(mProducts.get(i), row), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		container.addView(pageView);
		return pageView;
	}

	private View createCell(final Product product, ViewGroup row) {
		View cell = mInflater.inflate(R.layout.list_item_favorite, row, false);
		((TextView) cell.findViewById(R.id.list_item_favorite_brand)).setText(product.brand);
		((TextView) cell.findViewById(R.id.list_item_favorite_name)).setText(product.name);
		((TextView) cell.findViewById(R.id.list_item_favorite_price)).setText(App.getConfig().getPriceString(product.price));
		mAq.id((ImageView) cell.findViewById(R.id.list_item_favorite_image)).image(product.thumbnail, true, true);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackTopProductEvent(String.valueOf(product.articleId));
				NavigationUtils.navigateBy(NavigationUtils.INTERNAL_LINK_MARK + "product/" + product.articleId);
			}
		});
		return cell;
	}

	@Override
	public void destroyItem(ViewGroup container, int page, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
