/*
 * Shows a product's images full screen in a swipeable pager, one image a page, with the product's
 * name and brand as the title. The static start method chooses the image list and puts it and the
 * title into the launching intent. onCreate reads both extras back under the same two keys, so
 * start and onCreate must use the same keys. Each page is a new ImageView filled by AQuery, added
 * to the pager when it is needed and removed when the pager drops it.
 */
package com.galvelix.deichmannapp.tablet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * The product's large images full screen, one a page, titled with the product's name and brand.
 */
public class ProductImagesActivity extends BaseActivity {
	private static final String EXTRA_IMAGES = "EXTRA_IMAGES";
	private static final String EXTRA_TITLE = "EXTRA_TITLE";

	/**
	 * The small images stand in when there are no large ones.
	 */
	public static void start(ArrayList<String> largeImages, ArrayList<String> images, String name, String brand, Context context) {
		Intent intent = new Intent(context, ProductImagesActivity.class);
		// The small list is used when the large one is null or empty. If both are null, the extra
		// is null and the adapter below reports no pages.
		intent.putStringArrayListExtra(EXTRA_IMAGES, largeImages == null || largeImages.isEmpty() ? images : largeImages);
		// Plain concatenation: a null name or brand appears as the text null, e.g. name Runner
		// with brand null gives "Runner - null".
		intent.putExtra(EXTRA_TITLE, name + " - " + brand);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_images);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		final ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
		final AQuery aq = new AQuery(this);
		ViewPager pager = (ViewPager) findViewById(R.id.activity_product_images_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing extra gives an empty pager instead of a crash.
				return images == null ? 0 : images.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				aq.id(image).image(images.get(position), true, true);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}
}
