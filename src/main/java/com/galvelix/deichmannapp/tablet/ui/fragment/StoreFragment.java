/*
 * Shows one store's details (city, street, distance, phone, opening hours as HTML, and a compass
 * aimed at the store) and lets the user dial it, plan a route, toggle it as the favorite store or
 * open the newsletter. The fragment is built through create with a store id and a map flag.
 * onCreateView reads those arguments, picks a layout and wires the views, and onAppear then either
 * requests the details or refreshes the favorite state. When the flag is set, the fragment also
 * takes over the host activity's shared map. The loaded store is kept in mStore so a recreated
 * view can be filled again without a new request, and onDisappear releases the map and stops the
 * compass.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.compassview.CompassView;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetStoreDetailsRequest;
import com.galvelix.deichmannapp.tablet.model.Stores.Store;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.galvelix.deichmannapp.tablet.util.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.MarkerOptions;

public class StoreFragment extends BaseFragment {

	/**
	 * A parent found through BaseFragment.getParent is told after each favorite toggle; it
	 * receives mStore, which is null when the store is unmarked before its details have loaded.
	 */
	public interface OnFavoriteStoreChangedListener {
		void onFavoriteStoreChanged(Store store);
	}

	private static final String EXTRA_STORE_ID = "EXTRA_STORE_ID";
	private static final String EXTRA_IS_MAP_CONTROL_OVERRIDEN = "EXTRA_IS_MAP_CONTROL_OVERRIDEN";
	private TextView mCityView, mStreetView, mDistanceView, mCallView, mFavoriteView, mRouteView, mContactsLabel, mHoursLabel;
	private View mNewsView;
	private CompassView mCompassView;
	private WebView mHoursView;
	private GoogleMap mMapView;
	/**
	 * When true, the map layout is used and this fragment drives the activity's map (padding,
	 * gestures off, store marker); when false, the map is never touched.
	 */
	private boolean mIsMapControlOverriden = false;
	/**
	 * Stays -1 if the arguments lack a store id, and the details request and favorite check then
	 * use -1.
	 */
	private int mStoreId = -1;
	/**
	 * Set only by a successful response; while null, the call and route buttons do nothing,
	 * marking as favorite is refused and no map marker is drawn.
	 */
	private Store mStore = null;

	/**
	 * Both callbacks hide the progress indicator first. A response whose success flag is false
	 * leaves mStore null, so the next onAppear requests the details again.
	 */
	private RequestListener<Store> mStoreDetailsListener = new RequestListener<Store>() {
		public void onRequestSuccess(Store response) {
			showProgress(false);
			if (response.success) {
				mStore = response;
				populateUiWithStore(response);
			} else
				showBadResponseNotification(response);
		}

		public void onRequestFailure(SpiceException error) {
			showProgress(false);
			// With no network the content is replaced by an error screen; any other failure only
			// shows a toast, preferring the configured text over the bundled string.
			if (error instanceof NoNetworkException) {
				String title = getString(R.string.error_no_connection_title);
				String message = getString(R.string.error_no_connection_message);
				showErrorScreen(title, message);
			} else {
				String message = App.getConfig().getText("DROID_NotificationRequestFailedKey");
				Toast.makeText(getValidContext(), message != null ? message : getString(R.string.notification_request_failed), Toast.LENGTH_LONG).show();
			}
		}
	};

	private OnClickListener mCallClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mStore != null) {
				// The raw phone string goes into a tel: URI; ACTION_DIAL only opens the dialer
				// with the number and does not place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mStore.phone));
				startActivity(intent);
			}
		}
	};

	private OnClickListener mRouteClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mStore != null) {
				String format = "http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s";
				// The start is the device's last known position and the destination is the store's
				// coordinates, each inserted with %s into the directions URL.
				String query = String.format(format, App.getLocation().getLastKnownLatitude(), App.getLocation().getLastKnownLongitude(), mStore.latitude, mStore.longitude);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(query));
				startActivity(intent);
			}
		}
	};

	private OnClickListener mFavoriteClickListener = new OnClickListener() {
		public void onClick(View v) {
			// A favorite store is cleared by saving null; otherwise mStore is saved. The button
			// shows the new state before the parent is notified.
			boolean isCurrentlyFavorite = isStoreFavorite();
			// A store can be marked only once its details have loaded.
			if (!isCurrentlyFavorite && mStore == null)
				return;
			App.getPreferences().setFavoriteStore(isCurrentlyFavorite ? null : mStore);
			updateFavoriteView(!isCurrentlyFavorite);
			OnFavoriteStoreChangedListener parent = BaseFragment.getParent(StoreFragment.this, OnFavoriteStoreChangedListener.class);
			if (parent != null)
				parent.onFavoriteStoreChanged(mStore);
		}
	};

	private OnClickListener mNewsClickListener = new OnClickListener() {
		public void onClick(View v) {
			String title = App.getConfig().getText("NewsletterBtnKey");
			ModalActivity.startWebContent(title != null ? title : getString(R.string.newsletter), App.getConfig().urls.news, true, false, getValidContext());
		}
	};

	/**
	 * The id and flag travel in the arguments Bundle, which the framework keeps when it recreates
	 * the fragment.
	 */
	public static StoreFragment create(int storeId, boolean isMapControlOverriden) {
		StoreFragment fragment = new StoreFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_STORE_ID, storeId);
		args.putBoolean(EXTRA_IS_MAP_CONTROL_OVERRIDEN, isMapControlOverriden);
		fragment.setArguments(args);
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before inflation because the map flag chooses which layout is inflated.
		init(getArguments());
		View view = inflater.inflate(mIsMapControlOverriden ? R.layout.fragment_store_details_map : R.layout.fragment_store_details, container, false);
		findViews(view);
		initViews();
		translateViews();
		// mStore outlives a destroyed view, so a recreated view is filled from it at once.
		if (mStore != null)
			populateUiWithStore(mStore);
		return view;
	}

	private void init(Bundle arguments) {
		// Without a store id only a toast is shown; mStoreId stays -1 and the map flag stays
		// false.
		if (arguments != null && arguments.containsKey(EXTRA_STORE_ID)) {
			mStoreId = arguments.getInt(EXTRA_STORE_ID);
			mIsMapControlOverriden = arguments.getBoolean(EXTRA_IS_MAP_CONTROL_OVERRIDEN, false);
		} else {
			String message = App.getConfig().getText("DROID_NotificationRequestFailedNotEnoughDataKey");
			Toast.makeText(getValidContext(), message != null ? message : getString(R.string.notification_not_enough_data), Toast.LENGTH_SHORT).show();
		}
	}

	private void findViews(View view) {
		mNewsView = view.findViewById(R.id.view_store_details_news);
		mHoursView = (WebView) view.findViewById(R.id.view_store_details_webview);
		mContactsLabel = (TextView) view.findViewById(R.id.view_store_details_contacts);
		mHoursLabel = (TextView) view.findViewById(R.id.view_store_details_opening_hours);
		mFavoriteView = (TextView) view.findViewById(R.id.view_store_details_favorite);
		mCallView = (TextView) view.findViewById(R.id.view_store_details_call);
		mRouteView = (TextView) view.findViewById(R.id.view_store_details_route);
		mCityView = (TextView) view.findViewById(R.id.view_store_details_city);
		mStreetView = (TextView) view.findViewById(R.id.view_store_details_street);
		mDistanceView = (TextView) view.findViewById(R.id.view_store_details_distance);
		mCompassView = (CompassView) view.findViewById(R.id.view_store_details_compass);
	}

	private void initViews() {
		mNewsView.setOnClickListener(mNewsClickListener);
		mCallView.setOnClickListener(mCallClickListener);
		mRouteView.setOnClickListener(mRouteClickListener);
		mFavoriteView.setOnClickListener(mFavoriteClickListener);
		mHoursView.setBackgroundColor(Color.TRANSPARENT);
		// The news button is hidden when no news URL is configured.
		mNewsView.setVisibility(TextUtils.isEmpty(App.getConfig().urls.news) ? View.GONE : View.VISIBLE);
		updateFavoriteView(isStoreFavorite());
	}

	private void translateViews() {
		setTextLocalized(mRouteView, "VendorPlanRouteBtnKey", R.string.store_details_route);
		setTextLocalized(mNewsView, "NewsletterBtnKey", R.string.newsletter);
		setTextLocalized(mHoursLabel, "tab_vendor_details_hl_businesshours", R.string.store_details_hours);
		setTextLocalized(mContactsLabel, "tab_vendor_details_hl_contact", R.string.store_details_contacts);
	}

	public void onAppear() {
		super.onAppear();
		mCompassView.startTracking();
		// The first appearance loads the details; later ones only re-read the favorite preference,
		// which may have changed while this fragment was hidden.
		if (mStore == null)
			requestStoreData();
		else
			updateFavoriteView(isStoreFavorite());

		// Runs on every appearance because onDisappear drops the map reference.
		if (mIsMapControlOverriden)
			configureMap();
	}

	public void onDisappear() {
		// With the reference gone, populateMapView does nothing while hidden, so a late response
		// cannot draw on the shared map.
		mMapView = null;
		mCompassView.stopTracking();
		super.onDisappear();
	}

	private void requestStoreData() {
		showProgress(true);
		GetStoreDetailsRequest request = new GetStoreDetailsRequest(mStoreId);
		// cache store details for one day
		execute(request, DateUtils.DAY_IN_MILLIS, mStoreDetailsListener);
	}

	private void configureMap() {
		// The host activity must implement BaseActivity.MapProvider, or this cast throws
		// ClassCastException.
		mMapView = ((BaseActivity.MapProvider) getActivity()).getMap();
		if (mMapView != null) {
			setMapPadding();
			// Removes markers left by whatever used the shared map before.
			mMapView.clear();
			mMapView.getUiSettings().setAllGesturesEnabled(false);
			mMapView.getUiSettings().setZoomControlsEnabled(false);
			mMapView.getUiSettings().setCompassEnabled(false);
			mMapView.setMyLocationEnabled(false);

			if (mStore != null && mIsMapControlOverriden)
				populateMapView();
		}
	}

	private void setMapPadding() {
		if (mMapView != null) {
			Context context = getValidContext();
			int rightPadding = context.getResources().getDimensionPixelSize(R.dimen.right_panel_width);
			int availableHeight = Utils.getAvailableHeight(getActivity());
			int mapHeight = context.getResources().getDimensionPixelSize(R.dimen.map_viewport_height);
			// For example, 1200 px available and a 400 px viewport give 800 px of bottom padding,
			// so the camera centres inside the top strip left of the right panel.
			int bottomPadding = availableHeight - mapHeight;
			mMapView.setPadding(/*left*/0, /*top*/0, /*right*/rightPadding, /*bottom*/bottomPadding);
		}
	}

	private void updateFavoriteView(boolean isCurrentlyFavorite) {
		int drawable = isCurrentlyFavorite ? R.drawable.ic_store_favorite : R.drawable.ic_store_favorite_not;
		mFavoriteView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		int text = isCurrentlyFavorite ? R.string.store_details_unmark_favorite : R.string.store_details_mark_favorite;
		// The bundled string is set first, and setTextLocalized may then replace it with
		// configured text.
		mFavoriteView.setText(text);
		if (isCurrentlyFavorite)
			setTextLocalized(mFavoriteView, "VendorMarkedAsMyVendorBtnKey", R.string.store_details_unmark_favorite);
		else
			setTextLocalized(mFavoriteView, "VendorMarkAsMyVendorBtnKey", R.string.store_details_mark_favorite);
	}

	private void populateUiWithStore(Store store) {
		// City and street come from mStore while the rest comes from the parameter; both callers
		// pass mStore, so they agree.
		mCityView.setText(mStore.city);
		mStreetView.setText(mStore.street);
		// A distance of zero or less hides the label but keeps its space, because INVISIBLE still
		// takes part in the layout.
		mDistanceView.setVisibility(store.distance > 0 ? View.VISIBLE : View.INVISIBLE);
		mCallView.setText(store.phone);
		mDistanceView.setText(App.getConfig().getDistanceString(Utils.getRoundedDouble(store.distance)));
		// The opening hours arrive as HTML and are rendered with no base URL.
		mHoursView.loadDataWithBaseURL(null, store.openHours, "text/html", "UTF-8", null);
		mCompassView.setTargetLocation(store.latitude, store.longitude);

		if (mIsMapControlOverriden)
			populateMapView();
	}

	private void populateMapView() {
		if (mMapView != null) {
			LatLng location = new LatLng(mStore.latitude, mStore.longitude);
			mMapView.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_store)));
			// Centres the camera on the marker at zoom level 15.
			mMapView.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
		}
	}

	private boolean isStoreFavorite() {
		// Compares against mStoreId rather than mStore, so the favorite state is known before the
		// details load.
		return App.getPreferences().getFavoriteStore() != null && App.getPreferences().getFavoriteStore().id == mStoreId;
	}

}
