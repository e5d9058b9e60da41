/*
 * Runs a combined product-and-store search and shows the hits in two list tabs next to a child
 * detail pane. A query comes from the action-bar SearchView or from the public request methods,
 * which park their intent in mRequest. onPrepareOptionsMenu replays a parked expand or search, and
 * onAppear replays a parked product or store. mSearchResultListener fills both lists, picks and
 * enables the tabs, and may open the first hit. showProductDetails and showStoreDetails swap the
 * detail pane and keep each adapter's highlight in step.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.SearchRequest;
import com.galvelix.deichmannapp.tablet.model.Product;
import com.galvelix.deichmannapp.tablet.model.SearchResult;
import com.galvelix.deichmannapp.tablet.model.Stores;
import com.galvelix.deichmannapp.tablet.ui.adapter.ProductsAdapter;
import com.galvelix.deichmannapp.tablet.ui.adapter.StoresAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Pending action from outside callers: EXPAND and SEARCH are consumed in onPrepareOptionsMenu,
     * PRODUCT and STORE in handleExternalRequest, and NONE means nothing is waiting.
     */
    private enum REQUEST {
        NONE, EXPAND, SEARCH, PRODUCT, STORE;
    }

    /**
     * Hold an id only while a PRODUCT or STORE request waits for the fragment to become visible;
     * -1 means no id is held.
     */
    private int mRequestedStoreId = -1;
    private int mRequestedProductId = -1;
    private REQUEST mRequest = REQUEST.NONE;
    /**
     * Set only by showStoreDetails and cleared by showProductDetails, so onAppear and onDisappear
     * are forwarded to the current store pane but never to a product pane.
     */
    private StoreFragment mLastStoreFragment = null;
    /**
     * Turns true when the first detail pane opens and is never reset here, so later results
     * neither auto-open a first hit nor show the not-found message.
     */
    private boolean isDetailsDisplayed = false;

    private String mQuery;
    private SearchView mSearchView;
    private TextView mEmptyView;
    private RadioButton mProductsButton;
    private RadioButton mStoresButton;
    private ListView mProductsListView;
    private ListView mStoresListView;

    /**
     * Both stay null until a successful response contains that section; onAppear reads two nulls
     * as "nothing loaded yet", and the tab titles add counts only once a list is non-null.
     */
    private List<Stores.Store> mStores;
    private List<Product> mProducts;

    private StoresAdapter mStoresAdapter;
    private ProductsAdapter mProductsAdapter;

    private RequestListener<SearchResult> mSearchResultListener = new RequestListener<SearchResult>() {

        @Override
        public void onRequestSuccess(SearchResult object) {
            showProgress(false);
            // On success == false the lists keep their previous contents and only the bad-response
            // notification is shown.
            if (object.success) {
                int foundStoresCount = 0;
                int foundProductsCount = 0;
                // A section missing from the response leaves its old list in place while its
                // found-count stays 0; the counts therefore describe only this response.
                if (isProductsSearchResultNotNull(object)) {
                    populateProducts(object.products.products);
                    foundProductsCount = mProducts.size();
                }
                if (isStoresSearchResultNotNull(object)) {
                    populateStores(object.stores.stores);
                    foundStoresCount = mStores.size();
                }
                // if nothing found in products - force stores tab and make products tab unclickable
                if (isDataAvailable(mProducts)) {
                    mProductsButton.setEnabled(true);
                    // performClick goes through mCategoryClickListener, so choosing a tab also
                    // swaps which list is visible.
                    mProductsButton.performClick();
                } else {
                    mStoresButton.performClick();
                    mProductsButton.setEnabled(false);
                }

                // if nothing found in stores - force products tab and make stores tab unclickable
                if (isDataAvailable(mStores)) {
                    mStoresButton.setEnabled(true);
                } else {
                    // This block runs after the products block, so its click on the products tab
                    // wins whenever stores came back empty.
                    mProductsButton.performClick();
                    mStoresButton.setEnabled(false);
                }

                // show the first found entry if possible
                if (!isDataAvailable(mProducts) && !isDataAvailable(mStores)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    // The not-found message goes into the detail container only while no detail
                    // has ever been shown, so an open product or store pane is not replaced.
                    if (!isDetailsDisplayed) {
                        showMessage(getTextLocalized("NoSearchResultsMsgKey", R.string.notification_not_found));
                    }
                } else {
                    mEmptyView.setVisibility(View.INVISIBLE);
                    if (!isDetailsDisplayed) {
                        // Uses this response's counts rather than the list fields, and prefers
                        // products. For example, 0 products and 3 stores opens mStores.get(0).
                        if (foundProductsCount > 0) {
                            showProductDetails(mProducts.get(0).articleId);
                        } else if (foundStoresCount > 0) {
                            showStoreDetails(mStores.get(0).id);
                        }
                    }
                }

            } else {
                showBadResponseNotification(object);
            }
            // Runs for bad responses too, so the tab titles always match the current list sizes.
            setAppropriateTabsTitles();
        }

        private boolean isStoresSearchResultNotNull(SearchResult object) {
            return object.stores != null && object.stores.stores != null;
        }

        private boolean isProductsSearchResultNotNull(SearchResult object) {
            return object.products != null && object.products.products != null;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showProgress(false);
            // A missing connection gets a full error screen. Any other failure shows a long toast
            // with the configured text, or the string resource when the config has no such key.
            if (spiceException instanceof NoNetworkException) {
                String title = getString(R.string.error_no_connection_title);
                String message = getString(R.string.error_no_connection_message);
                showErrorScreen(title, message);
            } else {
                String message = App.getConfig().getText("DROID_NotificationRequestFailedKey");
                Context c = getValidContext();
                Toast.makeText(c, message == null ? getString(R.string.notification_request_failed) : message, Toast.LENGTH_LONG).show();
            }
        }

    };

    private SearchView.OnQueryTextListener mOnSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Collapses the search field before starting the request; the query is saved so
            // onPrepareOptionsMenu can write it back into the field.
            mSearchView.onActionViewCollapsed();
            mQuery = query;
            // Passes one day as the cache lifetime to execute.
            requestSearch(DateUtils.DAY_IN_MILLIS);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false keeps the default behaviour: typing alone never starts a search.
            return false;
        }
    };

    private AdapterView.OnItemClickListener mProductsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes mProducts directly; this holds because populateProducts builds
            // the adapter from that same list.
            Product selected = mProducts.get(position);
            showProductDetails(selected.articleId);
            Analytics.trackShowProductEvent(String.valueOf(selected.articleId));
            Analytics.trackView(Analytics.VIEW_TYPE.PRODUCT_DETAILS);
        }
    };

    private AdapterView.OnItemClickListener mStoresClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Stores.Store selected = mStores.get(position);
            showStoreDetails(selected.id);
            Analytics.trackShowVendorEvent(String.valueOf(selected.id));
            Analytics.trackView(Analytics.VIEW_TYPE.VENDOR_DETAILS);
        }
    };

    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // INVISIBLE rather than GONE keeps both lists' layout space, so switching tabs does
            // not reflow the screen.
            switch (view.getId()) {
            case R.id.fragment_search_tab_products:
                mProductsListView.setVisibility(View.VISIBLE);
                mStoresListView.setVisibility(View.INVISIBLE);
                break;
            case R.id.fragment_search_tab_stores:
                mStoresListView.setVisibility(View.VISIBLE);
                mProductsListView.setVisibility(View.INVISIBLE);
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu never runs and mSearchView, used in
        // onPrepareOptionsMenu, stays unset.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // findViews must come first, because initViews and translateViews use the fields it sets.
        findViews(view);
        initViews();
        translateViews();

        return view;
    }

    private void findViews(View view) {
        mProductsButton = (RadioButton) view.findViewById(R.id.fragment_search_tab_products);
        mStoresButton = (RadioButton) view.findViewById(R.id.fragment_search_tab_stores);
        mStoresListView = (ListView) view.findViewById(R.id.fragment_search_stores);
        mProductsListView = (ListView) view.findViewById(R.id.fragment_search_products);
        mEmptyView = (TextView) view.findViewById(R.id.fragment_search_found_nothing);
    }

    private void initViews() {
        mProductsListView.setOnItemClickListener(mProductsClickListener);
        mStoresListView.setOnItemClickListener(mStoresClickListener);

        mProductsButton.setOnClickListener(mCategoryClickListener);
        mStoresButton.setOnClickListener(mCategoryClickListener);
        // Starts the detail container with an empty MessageFragment until a result or detail
        // replaces it.
        showMessage("");
    }

    private void translateViews() {
        setAppropriateTabsTitles();
    }

    private void setAppropriateTabsTitles() {
        // Configured text wins over the resource string; once the list exists its size is
        // appended. For example, 12 products gives "<title> (12)".
        String productsTitle = App.getConfig().getText("VendorProductsKey") == null ? getString(R.string.search_products) : App.getConfig().getText(
                "VendorProductsKey");
        if (mProducts != null) {
            productsTitle = productsTitle + " (" + mProducts.size() + ")";
        }

        String storesTitle = App.getConfig().getText("VendorVendorsKey") == null ? getString(R.string.search_stores) : App.getConfig().getText(
                "VendorVendorsKey");
        if (mStores != null) {
            storesTitle = storesTitle + " (" + mStores.size() + ")";
        }

        mProductsButton.setText(productsTitle);
        mStoresButton.setText(storesTitle);
    }

    private void showMessage(String message) {
        // replace, not add, so the container only ever holds one child fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_search_container, MessageFragment.createWithText(message)).commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reapplied on every menu preparation. It relies on onCreateOptionsMenu having already set
        // mSearchView.
        mSearchView.setOnQueryTextListener(mOnSearchListener);
        mSearchView.setQueryHint(getTextLocalized("SearchBarPlaceholderKey", R.string.search_hint));
        // Each branch resets mRequest to NONE, so a parked expand or search runs once per request.
        if (mRequest == REQUEST.EXPAND) {
            mSearchView.setIconified(false);
            mRequest = REQUEST.NONE;
        } else if (mRequest == REQUEST.SEARCH) {
            mSearchView.setIconified(false);
            // Runs the parked query through the same path as a submitted one.
            requestSearch(DateUtils.DAY_IN_MILLIS);
            mRequest = REQUEST.NONE;
            mSearchView.clearFocus();
        }
        // Writes the last query into the field without submitting it again.
        mSearchView.setQuery(mQuery, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);
        mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        // Setting search plate with the custom background
        int resId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        mSearchView.findViewById(resId).setBackgroundResource(R.drawable.searchview_textfield);

        // Setting close button with the custom background
        resId = mSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        mSearchView.findViewById(resId).setBackgroundResource(R.drawable.bg_interactive);
    }

    /**
     * Parks the query and a SEARCH flag. When visible, invalidating the menu makes
     * onPrepareOptionsMenu run the search at once; otherwise it waits for the next menu
     * preparation.
     */
    public void requestSearch(String query) {
        mRequest = REQUEST.SEARCH;
        mQuery = query;
        if (isVisible()) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    public void requestExpand() {
        mRequest = REQUEST.EXPAND;
        if (isVisible()) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * When visible the product opens at once; otherwise the id is parked until onAppear calls
     * handleExternalRequest.
     */
    public void requestProduct(int id) {
        if (isVisible()) {
            showProductDetails(id);
        } else {
            mRequest = REQUEST.PRODUCT;
            mRequestedProductId = id;
        }
    }

    public void requestStore(int id) {
        if (isVisible()) {
            showStoreDetails(id);
        } else {
            mRequest = REQUEST.STORE;
            mRequestedStoreId = id;
        }
    }

    private void handleExternalRequest() {
        // EXPAND and SEARCH return early so mRequest survives for onPrepareOptionsMenu; every
        // other case ends with the reset to NONE.
        switch (mRequest) {
        case STORE:
            showStoreDetails(mRequestedStoreId);
            break;
        case PRODUCT:
            showProductDetails(mRequestedProductId);
            break;
        case EXPAND:
        case SEARCH:
            // handled in menu preparation
            return;
        default:
            break;
        }

        mRequest = REQUEST.NONE;
    }

    @Override
    public void onAppear() {
        super.onAppear();
        showProgress(false);
        if (mLastStoreFragment != null) {
            mLastStoreFragment.onAppear();
        }
        // Replays a parked product or store before deciding whether the default search is needed.
        handleExternalRequest();
        // The default search runs only when nothing has loaded and no search is parked, as on
        // first appearance.
        if (mRequest != REQUEST.SEARCH && mProducts == null && mStores == null) {
            requestDefaultSearch(DateUtils.DAY_IN_MILLIS); // no pending query and no data present - run the default search
        }
    }

    @Override
    public void onDisappear() {
        if (mLastStoreFragment != null) {
            mLastStoreFragment.onDisappear();
        }
        super.onDisappear();
    }

    private void populateStores(List<Stores.Store> stores) {
        // Carries the adapter's highlight over to the new adapter; -1 when no adapter exists yet.
        // The value carried is an id, because the show*Details methods store ids, not positions.
        int selection = -1;
        if (mStoresAdapter != null) {
            selection = mStoresAdapter.getSelectedItem();
        }
        mStores = stores;
        mStoresAdapter = new StoresAdapter(getActivity(), stores);
        mStoresAdapter.setSelectedItem(selection);
        mStoresListView.setAdapter(mStoresAdapter);
    }

    private void populateProducts(List<Product> products) {
        int selection = -1;
        if (mProductsAdapter != null) {
            selection = mProductsAdapter.getSelectedItem();
        }
        mProducts = products;
        mProductsAdapter = new ProductsAdapter(getActivity(), products);
        mProductsAdapter.setSelectedItem(selection);
        mProductsListView.setAdapter(mProductsAdapter);
    }

    private void requestSearch(long cacheLifeTime) {
        // A null or empty query does nothing: no progress indicator, no request and no analytics
        // event.
        if (!TextUtils.isEmpty(mQuery)) {
            showProgress(true);
            // Sends the app's last known coordinates with the query.
            float lat = App.getLocation().getLastKnownLatitude();
            float lon = App.getLocation().getLastKnownLongitude();

            SearchRequest request = new SearchRequest(mQuery, lat, lon);
            execute(request, cacheLifeTime, mSearchResultListener);
            Analytics.trackSearchStartEvent(mQuery);
        }
    }

    private void requestDefaultSearch(long cacheLifeTime) {
        showProgress(true);
        float lat = App.getLocation().getLastKnownLatitude();
        float lon = App.getLocation().getLastKnownLongitude();

        // The default query comes from a string resource, and unlike a user search it records no
        // analytics event.
        SearchRequest request = new SearchRequest(getString(R.string.search_query_default), lat, lon);
        execute(request, cacheLifeTime, mSearchResultListener);
    }

    private boolean isDataAvailable(List<?> data) {
        return data != null && data.size() > 0;
    }

    private void showProductDetails(int articleId) {
        isDetailsDisplayed = true;
        ProductFragment f = ProductFragment.create(articleId);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_search_container, f).commit();
        mLastStoreFragment = null;
        if (mProductsAdapter != null) {
            // Highlights by article id and clears the store highlight, so only one list shows a
            // selection.
            mProductsAdapter.setSelectedItem(articleId);
        }
        if (mStoresAdapter != null) {
            mStoresAdapter.setSelectedItem(-1);
        }
    }

    private void showStoreDetails(int storeId) {
        isDetailsDisplayed = true;
        StoreFragment f = StoreFragment.create(storeId, true);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_search_container, f).commit();
        // Kept so onAppear and onDisappear can be forwarded to this store pane.
        mLastStoreFragment = f;
        if (mStoresAdapter != null) {
            mStoresAdapter.setSelectedItem(storeId);
        }
        if (mProductsAdapter != null) {
            mProductsAdapter.setSelectedItem(-1);
        }
    }

}
