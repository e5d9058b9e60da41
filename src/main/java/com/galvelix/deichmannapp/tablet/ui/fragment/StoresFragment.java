/*
 * Runs a store search screen that pairs a list/detail switcher with a clustered map borrowed from
 * the host activity. Search text, typed into the action bar's SearchView or passed to
 * requestSearch, is kept in mQuery and sent by requestStoresData. The response listener then fills
 * the list and the map markers through populateListWithStoresData. Picking a store from the list,
 * a map marker or the favorite button goes through showStoreDetails, which swaps in a child detail
 * fragment and moves the camera. The map is held only between onAppear and onDisappear, so each
 * map call checks mMapView for null, and mLastCameraPosition carries the camera across those
 * cycles.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.StoresSearchRequest;
import com.galvelix.deichmannapp.tablet.model.Stores;
import com.galvelix.deichmannapp.tablet.ui.adapter.StoresAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.galvelix.deichmannapp.tablet.util.GalvelixClusterOptionsProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;

/**
 * Shows Galvelix Stores.
 */
public class StoresFragment extends BaseFragment implements StoreFragment.OnFavoriteStoreChangedListener {

    /**
     * Marks a search asked for from outside the fragment; onPrepareOptionsMenu or
     * handleExternalRequest resets it to NONE once it has been dealt with.
     */
    private enum REQUEST {
        NONE,
        SEARCH
    }

    // MEMBERS
    private ImageView mBackButton;
    private ImageView mLocateButton;
    private ImageView mFavoriteButton;
    private TextView mEmptyView;
    private LinearLayout mFooterView;
    private ViewSwitcher mListDetailsSwitcher;
    private ListView mStoresListView;

    private StoresAdapter mStoresAdapter;
    /**
     * Last result list shown; stays null until a search returns stores, which is what
     * handleExternalRequest checks before fetching default data and what restoreMapState checks
     * before redrawing.
     */
    private List<Stores.Store> mStores = null;
    private SearchView mSearchView;
    private GoogleMap mMapView;

    /**
     * Store whose details are currently shown; the locate button recenters the map on it.
     */
    private Stores.Store mLastStore = null;
    /**
     * Seeded in onCreate and overwritten on every camera move, so setMapPadding can return the
     * shared map to where this fragment left it.
     */
    private CameraPosition mLastCameraPosition;
    /**
     * Kept so this fragment can forward onAppear and onDisappear to the current detail fragment.
     */
    private StoreFragment mLastStoreFragment = null;

    private REQUEST mRequest = REQUEST.NONE;
    /**
     * Current search text; onPrepareOptionsMenu writes it back into the SearchView, and
     * requestStoresData appends it to the country name.
     */
    private String mQuery;

    // LISTENERS
    private SearchView.OnQueryTextListener mOnSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The search field is collapsed before the request starts, so the progress indicator
            // and results are not hidden behind an open text field.
            mSearchView.onActionViewCollapsed();
            if (!TextUtils.isEmpty(query)) {
                mQuery = query; // save query
                // A repeated query within a day can be answered from the cache.
                requestStoresData(DateUtils.DAY_IN_MILLIS);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the SearchView's default handling; requests are
            // sent only on submit.
            return false;
        }
    };

    // Request Listeners
    private RequestListener<Stores> mStoresRequestListener = new RequestListener<Stores>() {
        @Override
        public void onRequestSuccess(final Stores result) {
            showProgress(false);
            // allow user to set custom message
            String notFoundMsg = App.getConfig().getText("NoSearchResultsMsgKey") == null ? getString(R.string.notification_not_found) : App.getConfig()
                    .getText("NoSearchResultsMsgKey");

            if (result.success) {
                if (result.stores != null && result.stores.size() > 0) {
                    // Child 1 is the detail pane, because showStoreDetails moves from 0 to 1, so
                    // new results flip the switcher back to the list.
                    if (mListDetailsSwitcher.getDisplayedChild() == 1) {
                        // show list for searched results
                        mListDetailsSwitcher.showNext();
                    }

                    populateListWithStoresData(result.stores);

                    // go to new search location
                    LatLng storeLocation = new LatLng(result.location.latitude, result.location.longitude);
                    if (mMapView != null)
                        mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(storeLocation, App.getConfig().map.zoom));

                } else {
                    Toast.makeText(getValidContext(), notFoundMsg, Toast.LENGTH_LONG).show();
                }
            } else {
                // A response that arrived but has success false is handled separately from a
                // transport failure.
                showBadResponseNotification(result);
            }

        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showProgress(false);
            // A missing connection gets a full error screen; any other failure only shows a toast,
            // using configurable text when the config has it.
            if (spiceException instanceof NoNetworkException) {
                String title = getString(R.string.error_no_connection_title);
                String message = getString(R.string.error_no_connection_message);
                showErrorScreen(title, message);
            } else {
                String notification = App.getConfig().getText("DROID_NotificationRequestFailedKey");
                Toast.makeText(getValidContext(), notification == null ? getString(R.string.notification_request_failed) : notification,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    // Map Listeners
    private GoogleMap.OnCameraChangeListener mCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            mLastCameraPosition = cameraPosition;
        }
    };

    private GoogleMap.OnMarkerClickListener mMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            boolean consumed = false;
            // For a cluster, the bounds of all its child markers are built and the camera zooms to
            // fit them with padding. Returning true suppresses the map's default marker handling.
            // A single store returns false, so the default handling still runs alongside the
            // detail pane.
            if (marker.isCluster()) {
                // zoom in and iterate markers to calculate bounds
                List<Marker> markers = marker.getMarkers();
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (Marker pin : markers) {
                    builder.include(pin.getPosition());
                }

                // bounds with a little padding to make it prettier
                LatLngBounds bounds = builder.build();
                mMapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.padding_big_3x)));
                consumed = true;
            } else {
                // The Store object was attached as marker data in populateListWithStoresData.
                Stores.Store store = (Stores.Store) marker.getData();
                showStoreDetails(store);
            }
            return consumed;
        }
    };

    // UI Listeners
    private AdapterView.OnItemClickListener mStoreClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The click position indexes mStores directly, because the adapter shows the leading
            // items of the same list in the same order.
            if (mStores != null) {
                Stores.Store store = mStores.get(position);
                showStoreDetails(store);
            }
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switcher has two children, so showNext from the detail pane returns to the list.
            mListDetailsSwitcher.showNext();
        }
    };

    private View.OnClickListener mLocateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStoreOnMap(mLastStore);
        }
    };

    private View.OnClickListener mFavoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The favorite comes from preferences, and updateFavoriteView hides this button when
            // there is none.
            Stores.Store store = App.getPreferences().getFavoriteStore();
            if (store != null) {
                showStoreDetails(store);
            }
        }
    };

    private View.OnClickListener mShowMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click raises the adapter's visible item limit by one step; the footer is
            // removed only once the adapter's count equals the full list size.
            mStoresAdapter.increaseMaxItemsNumber();
            mStoresAdapter.notifyDataSetChanged();

            // finished loading; remove 'show more' button
            if (mStoresAdapter.getCount() == mStores.size()) {
                mStoresListView.removeFooterView(mFooterView);
            }
        }
    };

    // ACTIVITY LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // there is a search menu
        setHasOptionsMenu(true);

        // set default center position of the map
        LatLng position = new LatLng(App.getConfig().map.latitude, App.getConfig().map.longitude);
        float zoom = App.getConfig().map.zoom;
        // Default camera from config with zero tilt and bearing; setMapPadding applies it on the
        // first appearance, before any camera move has been recorded.
        mLastCameraPosition = new CameraPosition(position, zoom, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        findViews(view);
        initViews();
        return view;
    }

    private void findViews(View v) {
        mListDetailsSwitcher = (ViewSwitcher) v.findViewById(R.id.fragment_stores_list_details_switcher);
        mStoresListView = (ListView) v.findViewById(R.id.fragment_stores_stores_list);
        mBackButton = (ImageView) v.findViewById(R.id.fragment_stores_back_button);
        mLocateButton = (ImageView) v.findViewById(R.id.fragment_stores_locate_button);
        mFavoriteButton = (ImageView) v.findViewById(R.id.fragment_stores_favorite_button);
        mEmptyView = (TextView) v.findViewById(R.id.fragment_stores_empty_stores);
    }

    private void initViews() {
        mBackButton.setOnClickListener(mBackClickListener);
        mLocateButton.setOnClickListener(mLocateClickListener);
        mFavoriteButton.setOnClickListener(mFavoriteClickListener);
        mStoresListView.setOnItemClickListener(mStoreClickListener);
        mStoresListView.setEmptyView(mEmptyView);

        // The footer is inflated once and reused; populateListWithStoresData adds or removes it
        // for each new result.
        mFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_store_list_footer, null, false);
        TextView footerText = (TextView) mFooterView.findViewById(R.id.store_list_show_more);
        footerText.setOnClickListener(mShowMoreClickListener);
        setTextLocalized(footerText, "VendorListShowMoreKey", R.string.stores_show_more);
    }

    private void updateFavoriteView() {
        // button is shown when favorite exists
        Stores.Store store = App.getPreferences().getFavoriteStore();
        if (store != null) {
            mFavoriteButton.setVisibility(View.VISIBLE);
        } else {
            mFavoriteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The SearchView exists only after onCreateOptionsMenu, so its listener and hint are wired
        // here on each menu preparation.
        mSearchView.setOnQueryTextListener(mOnSearchListener);
        mSearchView.setQueryHint(getTextLocalized("tab_vendor_search_input_placeholder", R.string.stores_search_hint));

        // we received a request to perform external search
        if (mRequest == REQUEST.SEARCH) {
            // A pending external search is handled here: the field is expanded, the fetch starts,
            // the flag is cleared, and focus is dropped so the keyboard stays down.
            mSearchView.setIconified(false); // expand to a text field
            requestStoresData(DateUtils.DAY_IN_MILLIS);
            mRequest = REQUEST.NONE;// clear flag
            mSearchView.clearFocus(); // don't allow user to change the query string
        }

        // Restores mQuery into the field on each preparation; false means setting it does not
        // submit another search.
        mSearchView.setQuery(mQuery, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search_stores, menu);
        mSearchView = (SearchView) menu.findItem(R.id.menu_search_stores).getActionView();

        // set text field background for SearchView
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        mSearchView.findViewById(id).setBackgroundResource(R.drawable.searchview_textfield);

        // set close button background for SearchView
        int closeButtonId = mSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        mSearchView.findViewById(closeButtonId).setBackgroundResource(R.drawable.bg_interactive);
    }

    /**
     * Request search query to be performed.
     * NOTE: This method assumes fragment is not detached
     *
     * @param name the search query string
     */
    public void requestSearch(String name) {
        // The flag and query are stored first. When visible, invalidating the menu leads to
        // onPrepareOptionsMenu, which performs the search; otherwise the flag waits for the next
        // menu preparation.
        mRequest = REQUEST.SEARCH;
        mQuery = name;

        // simulate menu creation and preparation to update the menu items
        if (isVisible()) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Call from external referrers to handle external resource request.
     */
    public void handleExternalRequest() {
        // SEARCH is left set because onPrepareOptionsMenu will consume it. NONE fetches default
        // data only when nothing has been loaded yet, then falls through into default to clear the
        // flag.
        switch (mRequest) {
            case SEARCH:
                // menuItem is expanded and waiting for data to come
                break;
            case NONE:
                // receives via drag or tab tap after being detached
                if (mStores == null) {
                    requestStoresData(DateUtils.DAY_IN_MILLIS);
                }
            default:
                mRequest = REQUEST.NONE;// clear flag
                break;
        }
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // Order matters: configureMap clears the shared map and restores the camera, and only then
        // does restoreMapState redraw this fragment's markers on it.
        configureMap();
        restoreMapState();

        showProgress(false);
        handleExternalRequest();
        updateFavoriteView();

        // for navigating
        if (mLastStoreFragment != null) {
            mLastStoreFragment.onAppear();
        }
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        // Listeners are detached and the reference dropped because the map belongs to the
        // activity; with mMapView null, the other map calls here do nothing until the next
        // onAppear.
        if (mMapView != null) {
            mMapView.setOnCameraChangeListener(null);
            mMapView.setOnMarkerClickListener(null);
            mMapView = null;
        }

        // for navigating
        if (mLastStoreFragment != null) {
            mLastStoreFragment.onDisappear();
        }
    }

    private void configureMap() {
        // The host activity must implement BaseActivity.MapProvider, or this cast throws
        // ClassCastException.
        mMapView = ((BaseActivity.MapProvider) getActivity()).getMap();

        if (mMapView != null) {
            // Clearing removes markers left by whichever screen last used the shared map.
            mMapView.clear();
            mMapView.setOnCameraChangeListener(mCameraChangeListener);
            mMapView.setOnMarkerClickListener(mMarkerClickListener);

            mMapView.getUiSettings().setAllGesturesEnabled(true);
            mMapView.getUiSettings().setTiltGesturesEnabled(false);
            mMapView.getUiSettings().setRotateGesturesEnabled(false);
            mMapView.getUiSettings().setZoomControlsEnabled(true);
            mMapView.getUiSettings().setCompassEnabled(false);
            mMapView.getUiSettings().setMyLocationButtonEnabled(true);
            mMapView.setMyLocationEnabled(true);

            // Clustering merges nearby markers into cluster markers, which mMarkerClickListener
            // zooms into when clicked.
            ClusteringSettings clusterSettings = new ClusteringSettings();
            clusterSettings.clusterOptionsProvider(new GalvelixClusterOptionsProvider(getResources()));
            clusterSettings.addMarkersDynamically(true);
            clusterSettings.enabled(true);
            mMapView.setClustering(clusterSettings);

            setMapPadding();
        }
    }

    private void setMapPadding() {
        // right padding so that map original center is aligned with new center
        if (mMapView != null) {
            // Right padding equal to the right panel's width makes the camera center in the
            // visible area left of the panel; the saved camera position is then animated back.
            int padding = getValidContext().getResources().getDimensionPixelSize(R.dimen.right_panel_width);
            mMapView.setPadding(0, 0, padding, 0);
            mMapView.animateCamera(CameraUpdateFactory.newCameraPosition(mLastCameraPosition));
        }
    }

    private void restoreMapState() {
        // Redraws the list and markers from the last results after configureMap cleared the map.
        if (mStores != null) {
            populateListWithStoresData(mStores);
        }
    }

    // RequestManager METHODS

    /**
     * Request stores data with custom search query, if it's provided,
     * together with the last known device location.
     */
    protected void requestStoresData(long cacheDuration) {
        showProgress(true);

        float latitude = App.getLocation().getLastKnownLatitude();
        float longitude = App.getLocation().getLastKnownLongitude();

        // The query sent is the country name, a space, then mQuery, or the country name with a
        // trailing space when mQuery is null; for example, a country "X" and a query "Main St"
        // give "X Main St".
        StoresSearchRequest request = new StoresSearchRequest(App.getConfig().countryName + " " + (mQuery == null ? "" : mQuery),
                latitude, longitude);

        // An empty query is recorded as a search by location, and any other query as a search by
        // text.
        if (TextUtils.isEmpty(mQuery)) {
            Analytics.trackSearchVendorByLocationEvent(latitude, longitude);
        } else {
            Analytics.trackSearchVendorByStringEvent(mQuery);
        }

        // cacheDuration sets how old a cached response may be; every caller in this class passes
        // one day.
        execute(request, cacheDuration, mStoresRequestListener);
    }

    // UI Methods

    protected void populateListWithStoresData(List<Stores.Store> stores) {
        // The list is kept for item clicks, for the show-more check and for restoreMapState.
        mStores = stores;

        // Removing the footer first keeps it from being added twice, and from staying when
        // the new results all fit.
        mStoresListView.removeFooterView(mFooterView);
        // show only certain amount of stores
        if (mStores.size() > StoresAdapter.ITEMS_NUMBER_STEP) {
            // The footer is added only when there are more stores than one step of the adapter.
            mStoresListView.addFooterView(mFooterView);
        }

        mStoresAdapter = new StoresAdapter(getActivity(), stores, StoresAdapter.ITEMS_NUMBER_STEP);
        mStoresListView.setAdapter(mStoresAdapter);

        if (mMapView != null) {
            // Old markers are cleared, and one pin descriptor is created and shared by every new
            // marker.
            mMapView.clear();
            BitmapDescriptor pin = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_store);

            for (Stores.Store store : stores) {
                LatLng location = new LatLng(store.latitude, store.longitude);
                mMapView.addMarker(new MarkerOptions()
                        .position(location)
                        .data(store)
                        .icon(pin)
                        .title(store.street)
                        .snippet(store.city));
            }
        }
    }

    private void showStoreDetails(Stores.Store store) {
        // check if store was selected from the list
        if (mListDetailsSwitcher.getDisplayedChild() == 0) {
            mListDetailsSwitcher.showNext();
        }

        mLastStore = store;
        // A new detail fragment replaces the previous one in the container on each selection;
        // false hides its select-store button.
        mLastStoreFragment = StoreFragment.create(store.id, false);// do not show 'select store' button
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_stores_details_container, mLastStoreFragment).commit();

        showStoreOnMap(store);
    }

    private void showStoreOnMap(Stores.Store store) {
        if (mMapView != null) {
            LatLng location = new LatLng(store.latitude, store.longitude);
            // A single store is shown at a fixed zoom of 15, regardless of the configured default
            // zoom.
            mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
        }
    }

    @Override
    public void onFavoriteStoreChanged(Stores.Store newFavoriteStore) {
        // Called by the detail fragment when the favorite store changes, so the favorite button's
        // visibility is refreshed at once.
        updateFavoriteView();
    }

}
