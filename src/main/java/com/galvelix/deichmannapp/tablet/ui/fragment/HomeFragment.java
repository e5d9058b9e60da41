/*
 * Builds the start screen from two server responses. A features response, which may also carry
 * editorials, fills two horizontal lists, and a top-products response fills a paged ViewPager
 * inside a sliding panel. onCreateView wires the views, and onAppear starts whichever request has
 * no data on screen yet. Each listener then either populates its views or removes the cached
 * response and reports the problem. The click listeners index into the same mFeatures, mEditorials
 * and mTopProducts fields the adapters were built from. A favorites request that arrives before
 * the views exist is stored in mRequest and replayed on the next onAppear.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetFeaturesRequest;
import com.galvelix.deichmannapp.tablet.io.request.GetTopProductsRequest;
import com.galvelix.deichmannapp.tablet.model.Editorials;
import com.galvelix.deichmannapp.tablet.model.Features;
import com.galvelix.deichmannapp.tablet.model.Product;
import com.galvelix.deichmannapp.tablet.model.TopProducts;
import com.galvelix.deichmannapp.tablet.ui.adapter.EditorialsAdapter;
import com.galvelix.deichmannapp.tablet.ui.adapter.FavoritesAdapter;
import com.galvelix.deichmannapp.tablet.ui.adapter.FeaturesAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class HomeFragment extends BaseFragment {

	/**
	 * Set only by the populate methods from successful responses, each right before its adapter is
	 * attached, so the click handlers index into lists that match what is shown.
	 */
	private List<Editorials.Editorial> mEditorials;
	private List<Features.Feature> mFeatures;
	private List<Product> mTopProducts;

	private ViewPager mTopProductsViewPager;
	private SlidingUpPanelLayout mSlidingUpPanel;
	private HListView mFeaturesListView;
	private HListView mEditorialsListView;
	private TextView mDragDownView;
	private TextView mDragUpView;
	private TextView mFeaturesLabel;
	private TextView mEditorialsLabel;
	private TextView mSloganView;
	private ImageView mBackwardButton;
	private ImageView mForwardButton;

	private Typeface mItalicTypeface;

	/**
	 * Holds a favorites request made while the panel view did not exist yet; handleExternalRequest
	 * runs it once and resets it to NONE.
	 */
	private REQUEST mRequest = REQUEST.NONE;

	private enum REQUEST {
		NONE, FAVORITE
	}

	private RequestListener<Features> mGetFeaturesRequestListener = new RequestListener<Features>() {

		@Override
		public void onRequestSuccess(Features result) {
			showProgress(false);
			// A success flag with a missing or empty feature list is handled like a bad response,
			// and the Features entry is removed from the cache before notifying.
			if (result.success && (result.features != null && result.features.size() > 0)) {
				populateFeatures(result);
			} else {
				removeFromCache(Features.class);
				showBadResponseNotification(result);
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			showProgress(false);
			// Only a missing connection replaces the screen with an error view; any other failure
			// shows a toast, using the configured text when the config returns non-null and the
			// built-in string otherwise.
			if (spiceException instanceof NoNetworkException) {
				String title = getString(R.string.error_no_connection_title);
				String message = getString(R.string.error_no_connection_message);
				showErrorScreen(title, message);
			} else {
				String notification = App.getConfig().getText("DROID_NotificationRequestFailedKey");
				Toast.makeText(getValidContext(), notification == null ? getString(R.string.notification_request_failed) : notification, Toast.LENGTH_LONG).show();
			}
		}
	};

	private RequestListener<TopProducts> mGetTopProductsRequestListener = new RequestListener<TopProducts>() {

		@Override
		public void onRequestSuccess(TopProducts result) {
			showProgress(false);
			// Same rule as for features: the products must be present and non-empty, otherwise the
			// TopProducts cache entry is removed.
			if (result.success && (result.products != null && result.products.size() > 0)) {
				populateTopProducts(result.products);
			} else {
				removeFromCache(TopProducts.class);
				showBadResponseNotification(result);
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			showProgress(false);
			if (spiceException instanceof NoNetworkException) {
				String title = getString(R.string.error_no_connection_title);
				String message = getString(R.string.error_no_connection_message);
				showErrorScreen(title, message);
			} else {
				String notification = App.getConfig().getText("DROID_NotificationRequestFailedKey");
				Toast.makeText(getValidContext(), notification == null ? getString(R.string.notification_request_failed) : notification, Toast.LENGTH_LONG).show();
			}
		}
	};

	private View.OnClickListener mDragUpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackButtonEvent(Analytics.EVENT_ACTION_SHOW_FAV_PRODUCTS);
			mSlidingUpPanel.expandPane();
		}
	};

	private View.OnClickListener mDragDownClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackButtonEvent(Analytics.EVENT_ACTION_HIDE_FAV_PRODUCTS);
			mSlidingUpPanel.collapsePane();
		}
	};

	private AdapterView.OnItemClickListener mEditorialsClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each list gets one header divider in the populate methods, so positions are shifted
			// by the header count: tapping the first editorial gives position 1, which becomes
			// index 0.
			Editorials.Editorial editorial = mEditorials.get(position - mEditorialsListView.getHeaderViewsCount());
			Analytics.trackEditorialLinkEvent(editorial.link);
			NavigationUtils.navigateBy(editorial.link);
		}
	};

	private AdapterView.OnItemClickListener mFeaturesClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same header offset as for editorials; the tapped feature's link is tracked first and
			// then navigated to.
			Features.Feature feature = mFeatures.get(position - mFeaturesListView.getHeaderViewsCount());
			Analytics.trackFeatureLinkEvent(feature.link);
			NavigationUtils.navigateBy(feature.link);
		}

	};

	private View.OnClickListener mForwardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moves one item forward while the current index is below the product count minus one;
			// updateNavigationButtons sets the arrows' visibility separately.
			int current = mTopProductsViewPager.getCurrentItem();
			if (current < mTopProducts.size() - 1) {
				mTopProductsViewPager.setCurrentItem(++current, true);
			}
		}
	};

	private View.OnClickListener mBackwardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int current = mTopProductsViewPager.getCurrentItem();
			// Stops at item 0, where updateNavigationButtons also hides the backward arrow.
			if (current > 0) {
				mTopProductsViewPager.setCurrentItem(--current, true);
			}
		}
	};

	public ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the arrow buttons in step with swipes as well as taps, since a changing
			// setCurrentItem also triggers this callback.
			updateNavigationButtons(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
		findViews(fragmentView);
		initViews();
		translateViews();
		return fragmentView;
	}

	private void findViews(View fragmentView) {

		mFeaturesListView = (HListView) fragmentView.findViewById(R.id.fragment_home_features_list);
		mEditorialsListView = (HListView) fragmentView.findViewById(R.id.fragment_home_redaction_list);

		mSlidingUpPanel = (SlidingUpPanelLayout) fragmentView.findViewById(R.id.fragment_home_sliding_up_panel);
		mTopProductsViewPager = (ViewPager) fragmentView.findViewById(R.id.fragment_home_top_products_viewpager);

		mDragDownView = (TextView) fragmentView.findViewById(R.id.fragment_home_drag_down);
		mDragUpView = (TextView) fragmentView.findViewById(R.id.fragment_home_drag_up);

		mFeaturesLabel = (TextView) fragmentView.findViewById(R.id.fragment_home_features_label);
		mEditorialsLabel = (TextView) fragmentView.findViewById(R.id.fragment_home_editorials_label);
		mSloganView = (TextView) fragmentView.findViewById(R.id.fragment_home_slogan);

		mBackwardButton = (ImageView) fragmentView.findViewById(R.id.fragment_home_backward);
		mForwardButton = (ImageView) fragmentView.findViewById(R.id.fragment_home_forward);
	}

	private void initViews() {

		// A panel height of 0 hides the collapsed panel entirely. It opens through the drag-up
		// label or requestFavorites, and the drag-down label is the handle for dragging it.
		mSlidingUpPanel.setPanelHeight(0);
		mSlidingUpPanel.setDragView(mDragDownView);

		mDragUpView.setOnClickListener(mDragUpClickListener);
		mDragDownView.setOnClickListener(mDragDownClickListener);

		mForwardButton.setOnClickListener(mForwardClickListener);
		mBackwardButton.setOnClickListener(mBackwardClickListener);

		mTopProductsViewPager.setOnPageChangeListener(mPageChangeListener);

		mEditorialsListView.setOnItemClickListener(mEditorialsClickListener);
		mFeaturesListView.setOnItemClickListener(mFeaturesClickListener);

		mItalicTypeface = Typeface.createFromAsset(getValidContext().getAssets(), "fonts/PlayfairDisplay-Italic.ttf");
		mSloganView.setTypeface(mItalicTypeface);
	}

	private void translateViews() {
		setTextLocalized(mFeaturesLabel, "tab_start_label_features", R.string.home_features);
		setTextLocalized(mEditorialsLabel, "tab_start_label_editorials", R.string.home_editorials);
		setTextLocalized(mSloganView, "tab_startpage_slogan", R.string.home_slogan);
		setTextLocalized(mDragUpView, "tab_startpage_btn_favproducts", R.string.home_our_favorite_products);
		// Both drag labels use the same key and fallback, so they always show the same text.
		setTextLocalized(mDragDownView, "tab_startpage_btn_favproducts", R.string.home_our_favorite_products);
	}

	private void updateNavigationButtons(int position) {

		// With a single page both arrows are hidden, because position 0 is both the first and the
		// last page.
		if (position == 0) {
			mBackwardButton.setVisibility(View.INVISIBLE);
		} else {
			mBackwardButton.setVisibility(View.VISIBLE);
		}

		if (position == getPagesCount() - 1) {
			mForwardButton.setVisibility(View.INVISIBLE);
		} else {
			mForwardButton.setVisibility(View.VISIBLE);
		}
	}

	// six top products are shown per page
	private int getPagesCount() {
		// Rounds up: 13 products give 2 + 1 = 3 pages, and 12 give exactly 2.
		return mTopProducts.size() / 6 + (mTopProducts.size() % 6 > 0 ? 1 : 0);
	}

	public void requestFavorites() {
		// Before onCreateView the panel is null, so the request is stored and carried out by
		// handleExternalRequest on the next onAppear.
		if (mSlidingUpPanel != null) {
			mSlidingUpPanel.expandPane();
		} else {
			mRequest = REQUEST.FAVORITE;
		}
	}

	private void handleExternalRequest() {
		switch (mRequest) {
		case FAVORITE:
			mSlidingUpPanel.expandPane();
			break;

		default:
			break;
		}
		// Reset after every call, so a stored request expands the panel only once.
		mRequest = REQUEST.NONE;
	}

	@Override
	public void onAppear() {
		super.onAppear();
		// Each request sets progress back to true. Data that is already shown in these views is
		// not fetched again.
		showProgress(false);
		handleExternalRequest();
		// A request is made when the field is still null or its view has no adapter, for example
		// when the view was recreated while the fields kept earlier data.
		if (mFeatures == null || mFeaturesListView.getAdapter() == null) {
			requestFeatures();
		}
		if (mTopProducts == null || mTopProductsViewPager.getAdapter() == null) {
			requestTopProducts();
		}
	}

	private void requestFeatures() {
		showProgress(true);
		GetFeaturesRequest featuresRequest = new GetFeaturesRequest();
		// Both requests pass one day in milliseconds as the second argument to execute; each turns
		// progress on, and its listener turns it off on success and on failure.
		execute(featuresRequest, DateUtils.DAY_IN_MILLIS, mGetFeaturesRequestListener);
	}

	private void requestTopProducts() {
		showProgress(true);
		GetTopProductsRequest topProductsRequest = new GetTopProductsRequest();
		execute(topProductsRequest, DateUtils.DAY_IN_MILLIS, mGetTopProductsRequestListener);
	}

	private void populateEditorials(List<Editorials.Editorial> response) {
		// Called only from populateFeatures, and only with a non-empty editorial list.
		mEditorials = response;

		// getActivity() returns null while the fragment is detached; in that case nothing is added
		// and only a toast is shown.
		Context context = getActivity();
		if (context != null) {

			View divider = new View(getActivity());
			int width = getValidContext().getResources().getDimensionPixelSize(R.dimen.list_divider);

			AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			divider.setLayoutParams(lp);

			mEditorialsListView.setVisibility(View.VISIBLE);
			mEditorialsLabel.setVisibility(View.VISIBLE);
			// The header is a blank view of list_divider width that spaces the first item from the
			// edge, and it is marked not selectable.
			mEditorialsListView.addHeaderView(divider, null, false);
			// A view has one parent, so the footer gets a divider of its own.
			View footer = new View(getActivity());
			footer.setLayoutParams(lp);
			mEditorialsListView.addFooterView(footer, null, false);

			mEditorialsListView.setAdapter(new EditorialsAdapter(context, mEditorials));
		} else {
			Toast.makeText(getValidContext(), R.string.notification_not_enough_data, Toast.LENGTH_SHORT).show();
		}

	}

	private void populateFeatures(Features response) {
		mFeatures = response.features;

		Context context = getActivity();
		if (context != null) {

			View divider = new View(getActivity());
			int width = getValidContext().getResources().getDimensionPixelSize(R.dimen.list_divider);

			AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			divider.setLayoutParams(lp);

			mFeaturesListView.setVisibility(View.VISIBLE);
			mFeaturesListView.addHeaderView(divider, null, false);
			// A view has one parent, so the footer gets a divider of its own.
			View footer = new View(getActivity());
			footer.setLayoutParams(lp);
			mFeaturesListView.addFooterView(footer, null, false);

			mFeaturesListView.setAdapter(new FeaturesAdapter(context, mFeatures));

			// With editorials, the features label and the editorials row are shown. Without them,
			// the slogan takes their place and the feature items get the wider list_divider_big
			// spacing.
			if (response.editorials != null && response.editorials.editorials.size() > 0) {
				mFeaturesLabel.setVisibility(View.VISIBLE);
				populateEditorials(response.editorials.editorials);
			} else {
				mSloganView.setVisibility(View.VISIBLE);
				mFeaturesListView.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_big));
			}

		} else {
			Toast.makeText(getValidContext(), R.string.notification_not_enough_data, Toast.LENGTH_SHORT).show();
		}

	}

	private void populateTopProducts(List<Product> response) {
		mTopProducts = response;

		Context context = getActivity();
		if (context != null) {
			// The arrows are set for the pager's current item right away, because onPageSelected
			// fires only on a later page change.
			mTopProductsViewPager.setAdapter(new FavoritesAdapter(context, mTopProducts));
			updateNavigationButtons(mTopProductsViewPager.getCurrentItem());
		} else {
			Toast.makeText(getValidContext(), R.string.notification_not_enough_data, Toast.LENGTH_SHORT).show();
		}
	}
}
