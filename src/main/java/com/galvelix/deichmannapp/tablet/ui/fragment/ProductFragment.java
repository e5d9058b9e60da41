/*
 * Shows one product's details: image, brand, name, price, article number, store availability list
 * and image thumbnails. create stores the product id in the arguments, onCreateView reads it and
 * binds the views, and onAppear starts a request only while no product is loaded yet.
 * mProductListener fills the UI on a successful response or shows an error, and
 * populateUiWithProductData keeps the loaded product in mProduct. The click handlers read
 * mProduct, so they act on the last product shown.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.AppConstants;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetProductRequest;
import com.galvelix.deichmannapp.tablet.model.Product;
import com.galvelix.deichmannapp.tablet.model.Stores;
import com.galvelix.deichmannapp.tablet.ui.activity.ProductImagesActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.adapter.ProductAvailabilityAdapter;
import com.galvelix.deichmannapp.tablet.ui.adapter.ThumbnailsAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import it.sephiroth.android.library.widget.HListView;

public class ProductFragment extends BaseFragment {
	/**
	 * Argument key under which create stores the product id and init reads it back.
	 */
	private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
	private View mNewsView;
	private View mProgressView;
	private ImageView mImageView;
	private TextView mBrandView;
	private TextView mNameView;
	private TextView mPriceView;
	private TextView mNumberView;
	private TextView mZoomView;
	private HListView mThumbnailsList;
	private ListView mListView;

	private AQuery mAq;
	
	/**
	 * Set only by populateUiWithProductData; while non-null, onAppear skips the request and
	 * onCreateView refills a newly inflated view from it.
	 */
	private Product mProduct;
	private ThumbnailsAdapter mThumbnailsAdapter;

	/**
	 * Stays -1 when the arguments lack a product id, and that value is then sent to
	 * GetProductRequest.
	 */
	private int mProductId = -1;

	public static ProductFragment create(int articleId) {
		ProductFragment fragment = new ProductFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_PRODUCT_ID, articleId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before inflation so mAq exists before populateUiWithProductData can use it below.
		init(getArguments());
		
		View fragmentView = inflater.inflate(R.layout.fragment_product,
				container, false);
		findViews(fragmentView);
		initViews();
		translateViews();
		// Covers view recreation after data was loaded: the held product is shown again without a
		// new request.
		if (mProduct != null)
			populateUiWithProductData(mProduct);
		
		return fragmentView;
	}

	// --------------------------------------------------------------------
	// INITIALIZATION 
	// --------------------------------------------------------------------

	private void init(Bundle args) {
		// Without an id, a short toast is shown and mAq and mProductId stay unset; the text comes
		// from the config key, or the bundled string when the config returns null.
		if (args == null || !args.containsKey(EXTRA_PRODUCT_ID)) {
			String message = App.getConfig().getText("DROID_NotificationRequestFailedNotEnoughDataKey");
			Context validContext = getValidContext();
			Toast.makeText(validContext, message == null ? getString(R.string.notification_not_enough_data) : message, Toast.LENGTH_SHORT).show();
		} else {
			
			mAq = new AQuery(getValidContext());
			mProductId = args.getInt(EXTRA_PRODUCT_ID);
			
		}
	}

	private void findViews(View layout) {
		mNewsView = layout.findViewById(R.id.fragment_product_news);
		mProgressView = layout.findViewById(R.id.fragment_product_progress);
		mImageView = (ImageView) layout.findViewById(R.id.fragment_product_image);
		mBrandView = (TextView) layout.findViewById(R.id.fragment_product_brand);
		mNameView = (TextView) layout.findViewById(R.id.fragment_product_name);
		mPriceView = (TextView) layout.findViewById(R.id.fragment_product_price);
		mNumberView = (TextView) layout.findViewById(R.id.fragment_product_number);
		mZoomView = (TextView) layout.findViewById(R.id.fragment_product_zoom);
		mThumbnailsList = (HListView) layout.findViewById(R.id.fragment_product_thumbnails);
		mListView = (ListView) layout.findViewById(R.id.fragment_product_list);
	}

	private void initViews() {
		// TextUtils.isEmpty treats null and "" alike, so the newsletter button is hidden unless a
		// news URL is configured.
		mNewsView.setVisibility(TextUtils.isEmpty(App.getConfig().urls.news) ? View.GONE : View.VISIBLE);
		mNewsView.setOnClickListener(mNewsClickListener);
		mZoomView.setOnClickListener(mZoomClickListener);
		mListView.setOnItemClickListener(mAvailabilityItemClickListener);
		mThumbnailsList.setOnItemClickListener(mThumbnailClickListener);
	}
	
	private void translateViews() {
		setTextLocalized(mNewsView, "NewsletterBtnKey", R.string.newsletter);
		setTextLocalized(mZoomView, "tab_productdetails_btn_zoom", R.string.product_zoom);
	}

	// --------------------------------------------------------------------
	// DATA 
	// --------------------------------------------------------------------

	@Override
	public void onAppear() {
		super.onAppear();
		
		if (mProduct == null) {
			requestProductDetails();
		}
	}
	
	private void requestProductDetails() {
		showProgress(true);

		float latitude = App.getLocation().getLastKnownLatitude();
		float longitude = App.getLocation().getLastKnownLongitude();
		Stores.Store favouriteStore = App.getPreferences().getFavoriteStore();
		// The last known location and the favourite store id go with the request;
		// AppConstants.INVALID_ID is sent when no favourite store is saved.
		int storeId = favouriteStore == null ? AppConstants.INVALID_ID : favouriteStore.id; 
		
		GetProductRequest request = new GetProductRequest(mProductId, latitude, longitude, storeId);
		// Passes a one-day duration (DateUtils.DAY_IN_MILLIS) along with the request to the base
		// class's execute.
		execute(request, DateUtils.DAY_IN_MILLIS, mProductListener);
	}

	private void populateUiWithProductData(Product product) {
		// Stored first so the click listeners and view recreation work on this product.
		mProduct = product;
		
		// An empty image list leaves the main image unchanged, so images.get(0) is never reached
		// with no images.
		if (product.images.size() > 0) {
			mAq.id(mImageView).progress(mProgressView).image(product.images.get(0), false, false, 0, AQuery.FADE_IN_NETWORK);
		}
		mBrandView.setText(product.brand);
		mNameView.setText(product.name);
		mPriceView.setText(App.getConfig().getPriceString(product.price));
		// The label and the number are joined with no separator, so any spacing must come from the
		// label text.
		mNumberView.setText(getTextLocalized("galvelix_app_tab_product_artno", R.string.product_number) + product.articleId);
		mListView.setAdapter(new ProductAvailabilityAdapter(getActivity(), product.availability));
		
		// Zoom and thumbnails are made visible only when images exist; otherwise they keep their
		// layout visibility and mThumbnailsAdapter stays null.
		if (product.images.size() > 0) {
			mZoomView.setVisibility(View.VISIBLE);
			mThumbnailsList.setVisibility(View.VISIBLE);
			
			mThumbnailsAdapter = new ThumbnailsAdapter(getActivity(), product.images);
			mThumbnailsList.setAdapter(mThumbnailsAdapter);
		}
		
	}
	
	private RequestListener<Product> mProductListener = new RequestListener<Product>() {
		@Override
		public void onRequestSuccess(Product result) {
			showProgress(false);
			
			// A delivered response can still report failure through its success flag, which goes
			// to the bad-response notification instead of the UI.
			if (result.success) {
				populateUiWithProductData(result);
			} else {
				showBadResponseNotification(result);
			}
		}

		@Override
		public void onRequestFailure(SpiceException ex) {
			showProgress(false);
			
			// A missing connection gets a full error screen; any other failure only gets a long
			// toast, with the config text or its bundled fallback.
			if (ex instanceof NoNetworkException) {
				String title = getString(R.string.error_no_connection_title);
				String message = getString(R.string.error_no_connection_message);
				showErrorScreen(title, message);
			} else {
				String message = App.getConfig().getText("DROID_NotificationRequestFailedKey");
				Context context = getValidContext();
				Toast.makeText(context, message == null ? getString(R.string.notification_request_failed) : message, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	// --------------------------------------------------------------------
	// ACTIONS 
	// --------------------------------------------------------------------
	
	private AdapterView.OnItemClickListener mAvailabilityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions count header rows, so they are subtracted to index the availability
			// list; with one header, tapped position 1 becomes index 0.
			position -= mListView.getHeaderViewsCount();
			Product.ProductAvailability availability = mProduct.availability.get(position);
			NavigationUtils.navigateBy(availability, mProduct.url);
		}
	};
	
	private it.sephiroth.android.library.widget.AdapterView.OnItemClickListener mThumbnailClickListener = new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(
				it.sephiroth.android.library.widget.AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes mProduct.images directly, the same list given to
			// ThumbnailsAdapter; the tapped image replaces the main image and the adapter marks
			// that thumbnail.
			mAq.id(mImageView).progress(mProgressView).image(mProduct.images.get(position), false, false, 0, AQuery.FADE_IN_NETWORK);
			mThumbnailsAdapter.setItemSelected(position);
		}
	};
	
	private View.OnClickListener mNewsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = App.getConfig().getText("NewsletterBtnKey");
			title = title == null ? getString(R.string.newsletter) : title;			
			// The title falls back to the bundled string when the config has no text, and the page
			// shown is the same news URL that decided the button's visibility.
			ModalActivity.startWebContent(title, App.getConfig().urls.news, true, false, getValidContext());
		}
	};
	
	private View.OnClickListener mZoomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps before a product has loaded do nothing.
			if (mProduct != null) {
				ProductImagesActivity.start(mProduct.largeImages, mProduct.images, mProduct.name, mProduct.brand, getValidContext());
			}
		}
	};

}
