/*
 * Runs the main tablet screen: a navigation drawer listing menu entries from the app config, and
 * one content frame where a single fragment out of eight is visible at a time. onCreate reads the
 * menu, then finds each fragment restored under its class-name tag or creates it, then wires the
 * drawer; onPostCreate syncs the drawer icon and shows the home fragment. Navigation events reach
 * onNavigationRequested, which tracks an analytics view and either switches fragment through
 * showFragment or starts another activity. A barcode result returns through onActivityResult into
 * mScanResult, and onResume hands it to handleScanResult, which clears it.
 */
package com.galvelix.deichmannapp.tablet.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.AppConstants;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent;
import com.galvelix.deichmannapp.tablet.gcm.GcmHelper;
import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.ui.adapter.NavigationMenuAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;
import com.galvelix.deichmannapp.tablet.ui.fragment.CalendarEventFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.HomeFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.NewsFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.ParallaxFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.ScannerFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.SearchFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.ShopFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.SocialFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.StoresFragment;
import com.galvelix.deichmannapp.tablet.util.AppFeedbackHelper;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;
import com.google.api.client.http.GenericUrl;
import com.squareup.otto.Subscribe;

import de.jalnenix.bvmi.footmeasurement.activity.FMMainActivity;

import java.util.Date;
import java.util.List;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class MainActivity extends BaseActivity implements BaseActivity.MapProvider {

    /**
     * Every tag is a class simple name, the same tag showFragment uses when it adds a fragment.
     * showFragment hides only fragments found under these tags, so a fragment added under any
     * other tag would stay visible beside the new one.
     */
    private static final String[] FRAGMENT_TAGS = new String[]{SearchFragment.class.getSimpleName(), HomeFragment.class
            .getSimpleName(), ShopFragment.class.getSimpleName(), StoresFragment.class.getSimpleName(), ScannerFragment.class.getSimpleName
            (), SocialFragment.class.getSimpleName(), NewsFragment.class.getSimpleName(), ParallaxFragment.class.getSimpleName()};

    /**
     * Matched in onActivityResult to recognise the result of the barcode scanner activity.
     */
    private static final int REQUEST_SCAN_BARCODE = 2;

    /**
     * Menu entries from the config, in drawer order after any header views; the adapter and the
     * click listener both index into this list.
     */
    private List<Config.NavigationMenuItem> mNavigationItems;
    /**
     * Scan text waiting to be handled: set in onActivityResult, consumed in onResume when
     * non-empty, and reset to null by handleScanResult so one scan is handled once.
     */
    private String mScanResult;

    private SupportMapFragment mMapFragment;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private HomeFragment mHomeFragment;
    private ShopFragment mShopFragment;
    private StoresFragment mStoresFragment;
    private ScannerFragment mScannerFragment;
    private SocialFragment mSocialFragment;
    private NewsFragment mNewsFragment;
    private ParallaxFragment mParallaxFragment;
    private SearchFragment mSearchFragment;
    private NavigationMenuAdapter mNavigationMenuAdapter;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows the hint.
     */
    private long mBackButtonPressedTime;

    private AdapterView.OnItemClickListener mNavigationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerLayout.closeDrawer(mDrawerList);
            // Drawer positions count header views, so the header count is subtracted to get the
            // list index; with one header, position 3 maps to item 2.
            Config.NavigationMenuItem item = mNavigationItems.get(position - mDrawerList.getHeaderViewsCount());
            // Marks the tapped entry by its url and position before navigating, so the drawer
            // highlights it even if the destination opens another activity.
            mNavigationMenuAdapter.setSelectedItem(item.url, position);

            NavigationUtils.navigateBy(item, MainActivity.this);
        }
    };

    /**
     * Forwards every drawer callback to the toggle so the action-bar drawer icon follows the
     * drawer; opening also records a navigation view.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            mDrawerToggle.onDrawerOpened(drawerView);
            Analytics.trackView(Analytics.VIEW_TYPE.NAVIGATION);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerToggle.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            mDrawerToggle.onDrawerStateChanged(newState);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The saved state is null only on a fresh launch, so the start is reported once per launch
        // and not again after a rotation recreates the activity.
        if (savedInstanceState == null) {
            AppFeedbackHelper.appStarted(this);
        }

        GcmHelper.register(this);

        // Must be set before initViews, which builds the drawer adapter from this list.
        mNavigationItems = App.getConfig().menu;

        initFragments();
        // findViews must run before initViews, which uses the drawer layout and list it looks up.
        findViews();
        initViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void initFragments() {
        // After recreation the fragment manager has already restored fragments under their tags;
        // reusing them keeps a second copy from being added to the content frame. Newly created
        // instances are not added here; showFragment adds each one the first time it is shown.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_map);

        mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
        mSearchFragment = mSearchFragment == null ? new SearchFragment() : mSearchFragment;

        mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        mHomeFragment = mHomeFragment == null ? new HomeFragment() : mHomeFragment;

        mShopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag(ShopFragment.class.getSimpleName());
        mShopFragment = mShopFragment == null ? ShopFragment.create() : mShopFragment;

        mStoresFragment = (StoresFragment) getSupportFragmentManager().findFragmentByTag(StoresFragment.class.getSimpleName());
        mStoresFragment = mStoresFragment == null ? new StoresFragment() : mStoresFragment;

        mScannerFragment = (ScannerFragment) getSupportFragmentManager().findFragmentByTag(ScannerFragment.class.getSimpleName());
        mScannerFragment = mScannerFragment == null ? new ScannerFragment() : mScannerFragment;

        mSocialFragment = (SocialFragment) getSupportFragmentManager().findFragmentByTag(SocialFragment.class.getSimpleName());
        mSocialFragment = mSocialFragment == null ? new SocialFragment() : mSocialFragment;

        mNewsFragment = (NewsFragment) getSupportFragmentManager().findFragmentByTag(NewsFragment.class.getSimpleName());
        mNewsFragment = mNewsFragment == null ? new NewsFragment() : mNewsFragment;

        mParallaxFragment = (ParallaxFragment) getSupportFragmentManager().findFragmentByTag(ParallaxFragment.class.getSimpleName());
        mParallaxFragment = mParallaxFragment == null ? new ParallaxFragment() : mParallaxFragment;
    }

    private void findViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer_drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.activity_main_left_drawer);
    }

    private void initViews() {
        // Enables the home button so its taps reach onOptionsItemSelected, where the drawer toggle
        // handles them.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // The same string serves as the accessibility text for both opening and closing the
        // drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

        mNavigationMenuAdapter = new NavigationMenuAdapter(this, mNavigationItems);

        mDrawerList.setAdapter(mNavigationMenuAdapter);
        mDrawerList.setOnItemClickListener(mNavigationItemClickListener);
        mDrawerLayout.setDrawerListener(mDrawerListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so the scan is handled here, once the activity is
        // resumed and can change fragments or start activities.
        if (!TextUtils.isEmpty(mScanResult))
            handleScanResult(mScanResult);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the saved state is restored, so the drawer indicator matches whether the
        // drawer was left open.
        mDrawerToggle.syncState();
        // Home is shown on every creation, including after recreation, where it finds the restored
        // home fragment and hides the rest.
        showFragment(mHomeFragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; other items
        // fall through to the base class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses close together. With a delay of D ms, a press at 10000 shows the
        // hint and stores 10000; a second press at 10000 + x exits if x is at most D, otherwise
        // the hint shows again and the stored time moves forward.
        long currentTime = new Date().getTime();

        if ((currentTime - mBackButtonPressedTime) > AppConstants.BACK_BUTTON_SECOND_PRESS_DELAY) {
            mBackButtonPressedTime = currentTime;
            String message = getTextLocalized("droid_app_exithint", R.string.notification_press_again_to_close);

            Toast.makeText(this,
                    message,
                    Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each destination tracks its analytics view and then switches fragment or starts an activity;
     * event.extra carries an optional query, id or URL depending on the destination.
     */
    @Subscribe
    public void onNavigationRequested(NavigationRequestedEvent event) {
        Log.d("1", "Extra: " + event.extra);
        switch (event.destination) {
            case HOME:
                Analytics.trackView(Analytics.VIEW_TYPE.HOME);
                showFragment(mHomeFragment);
                break;
            case SHOP:
                Analytics.trackView(Analytics.VIEW_TYPE.ONLINE_SHOP);
                // With an extra, the shop link opens in ModalActivity with zoom off and in-page
                // navigation on; without one, the shop fragment is shown.
                if (!TextUtils.isEmpty(event.extra)) {
                    ModalActivity.startWebContent(getString(R.string.app_name), event.extra, false, true, this);
                } else {
                    showFragment(mShopFragment);
                }
                break;
            case MAP:
                Analytics.trackView(Analytics.VIEW_TYPE.VENDOR_SEARCH);
                showFragment(mStoresFragment);
                // The stores fragment is shown whether or not a search term came with the event;
                // the term is passed only when present.
                if (!TextUtils.isEmpty(event.extra)) {
                    mStoresFragment.requestSearch(event.extra);
                }
                break;
            case SCANNER:
                // An empty extra shows the scanner teaser; any non-empty extra starts the scanner
                // activity, whose result comes back through onActivityResult. The extra's value
                // itself is not used.
                if (TextUtils.isEmpty(event.extra)) {
                    Analytics.trackView(Analytics.VIEW_TYPE.SCANNER_TEASER);
                    showFragment(mScannerFragment);
                } else {
                    Analytics.trackView(Analytics.VIEW_TYPE.SCANNER);


                    Intent intent = new Intent(this, BarCodeScannerActivity.class);

                    startActivityForResult(intent, REQUEST_SCAN_BARCODE);
                }
                break;
            case NEWS:
                Analytics.trackView(Analytics.VIEW_TYPE.NEWS);
                showFragment(mNewsFragment);
                if (!TextUtils.isEmpty(event.extra)) {
                    // parseInt returns INVALID_ID and shows a toast on bad input, so only a parsed
                    // id reaches the fragment, which is shown either way.
                    int newsId = parseInt(event.extra);
                    if (newsId != AppConstants.INVALID_ID)
                        mNewsFragment.requestNews(newsId);
                }
                break;
            case PARALLAX:
                Analytics.trackView(Analytics.VIEW_TYPE.PARALLAX);
                showFragment(mParallaxFragment);
                if (!TextUtils.isEmpty(event.extra)) {
                    int parallaxId = parseInt(event.extra);
                    if (parallaxId != AppConstants.INVALID_ID)
                        mParallaxFragment.requestParallax(parallaxId);
                }
                break;
            case SOCIAL:
                Analytics.trackView(Analytics.VIEW_TYPE.SOCIALMEDIA);
                showFragment(mSocialFragment);
                break;
            case NAVIGATION_MENU:
                // Opens the drawer without changing the visible fragment.
                mDrawerLayout.openDrawer(mDrawerList);
                break;
            case FAVORITE_PRODUCTS:
                Analytics.trackView(Analytics.VIEW_TYPE.FAV_PRODUCTS);
                showFragment(mHomeFragment);
                // The home fragment is shown first and then asked to display the favourite
                // products.
                mHomeFragment.requestFavorites();
                break;
            case SEARCH:
                Analytics.trackView(Analytics.VIEW_TYPE.QUICKSEARCH);
                showFragment(mSearchFragment);
                if (TextUtils.isEmpty(event.extra)) {
                    mSearchFragment.requestExpand();
                } else {
                    mSearchFragment.requestSearch(event.extra);
                }
                break;
            case PRODUCT:
                // Unlike NEWS, nothing is shown and no view is tracked when the id does not parse;
                // a null extra also fails, since Integer.parseInt throws NumberFormatException for
                // null.
                int productId = parseInt(event.extra);
                if (productId != AppConstants.INVALID_ID) {
                    showFragment(mSearchFragment);
                    Analytics.trackView(Analytics.VIEW_TYPE.PRODUCT_DETAILS);
                    mSearchFragment.requestProduct(productId);
                }
                break;
            case STORE:
                int storeId = parseInt(event.extra);
                if (storeId != AppConstants.INVALID_ID) {
                    showFragment(mSearchFragment);
                    Analytics.trackView(Analytics.VIEW_TYPE.VENDOR_DETAILS);
                    mSearchFragment.requestStore(storeId);
                }
                break;
            case AR_FOOTMEASUREMENT:
                Analytics.trackView(Analytics.VIEW_TYPE.FOOTMEASUREMENT);
                Intent intent = new Intent(getApplicationContext(), FMMainActivity.class);
                // If the foot measurement activity is already in the task, the activities above it
                // are finished and it is brought forward instead of a second copy starting.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The receiving activity reads the texts under this key.
                intent.putExtra("EXTRA_LOCALE_MAP", App.getConfig().getLocaleMap());
                startActivity(intent);
                break;
            case INSITE:
				Analytics.trackView(Analytics.VIEW_TYPE.INSITE);

	            Intent insiteIntent = new Intent(this, InsiteActivity.class);
	            startActivity(insiteIntent);
                break;
            case URL:
                // Links containing that host go to ACTION_VIEW so the system chooses the app that
                // opens them; any other URL opens in ModalActivity with zoom and navigation
                // allowed.
                if (event.extra.contains("youtube.com"))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.extra)));
                else
                    ModalActivity.startWebContent(getString(R.string.app_name), event.extra, true, true, this);
                break;
			case FEEDBACK:
				ModalActivity.startFeedback(getString(R.string.feedback_title), this);
				break;
            case CONTACT:
                // The contact page gets query parameters for the platform, OS release, app
                // version, environment, and the configured country and language; build() renders
                // them into the URL string passed on.
                GenericUrl url = new GenericUrl("http://app-retail.example/contact.html");
                url.put("os_type", "android");
                url.put("os_version", Build.VERSION.RELEASE);
                url.put("app_version", App.APP_VERSION);
                url.put("environment", "STORE");
                url.put("country_id", App.getConfig().countryId);
                url.put("language_id", App.getConfig().languageId);

                ModalActivity.startWebContent(getString(R.string.contact_title), url.build(), false, false, this);
                break;
            case CALENDAR:
                // The calendar entry is shown as a dialog fragment, tagged with the destination
                // name, built from the event's extra.
                CalendarEventFragment fragment = CalendarEventFragment.getInstance(event.extra);

                fragment.show(getSupportFragmentManager(), NavigationRequestedEvent.Destination.CALENDAR.name());
                break;
            default:
                // Destinations with no case above show a placeholder toast naming them.
                Toast.makeText(this, event.destination.name() + " is under construction", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the scanner request is handled here. The result is stored, not acted on, and
        // onResume processes it; a cancelled scan leaves mScanResult untouched.
        switch (requestCode) {
            case REQUEST_SCAN_BARCODE:
                if (resultCode == Activity.RESULT_OK) {
                    mScanResult = data.getStringExtra(BarCodeScannerActivity.SCAN_RESULT);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showFragment(Fragment fragment) {
        // The tag is the class simple name, which matches FRAGMENT_TAGS and the lookups in
        // initFragments.
        String fragmentTag = fragment.getClass().getSimpleName();

        for (String tag : FRAGMENT_TAGS) {
            //Hide everything except the one we want to show. Actually, only one fragment could be visible but just to be sure do this for all
            // fragments.
            if (!tag.equals(fragmentTag)) {
                // Each hide is its own transaction; commit queues it, and the manager runs the
                // queued transactions in order.
                Fragment fragmentToHide = getSupportFragmentManager().findFragmentByTag(tag);

                if (fragmentToHide != null)
                    getSupportFragmentManager().beginTransaction().hide(fragmentToHide).commit();
            }
        }

        // Looking up by tag decides the path: the first display adds the fragment to the content
        // frame under its tag, and later displays only unhide it.
        Fragment fragmentToShow = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if (fragmentToShow == null)
            getSupportFragmentManager().beginTransaction().add(R.id.activity_main_content_frame, fragment, fragmentTag).commit();
        else
            getSupportFragmentManager().beginTransaction().show(fragment).commit();

        // Keeps the drawer highlight in line with the visible fragment; news and parallax have no
        // branch, so showing them makes no call here.
        if (fragmentTag.equalsIgnoreCase(HomeFragment.class.getSimpleName())) {
            mNavigationMenuAdapter.setSelectedItem("galvelix://home");
        } else if (fragmentTag.equalsIgnoreCase(StoresFragment.class.getSimpleName())) {
            mNavigationMenuAdapter.setSelectedItem("galvelix://vendorsearch");
        } else if (fragmentTag.equalsIgnoreCase(ShopFragment.class.getSimpleName())) {
            mNavigationMenuAdapter.setSelectedItem("galvelix://shop");
        } else if (fragmentTag.equalsIgnoreCase(ScannerFragment.class.getSimpleName())) {
            mNavigationMenuAdapter.setSelectedItem("galvelix://scanner");
        } else if (fragmentTag.equalsIgnoreCase(SearchFragment.class.getSimpleName())) {
            mNavigationMenuAdapter.setSelectedItem("galvelix://search");
        } else if (fragmentTag.equalsIgnoreCase(SocialFragment.class.getSimpleName())) {
            mNavigationMenuAdapter.setSelectedItem("galvelix://socialmedia");
        }
    }

    /**
     * Returns the parsed integer, or INVALID_ID after a toast when the text does not parse; "12"
     * gives 12, while "abc" or null gives INVALID_ID. An input equal to INVALID_ID itself looks
     * the same as a failure to callers.
     */
    private int parseInt (String id) {
        int resultId = AppConstants.INVALID_ID;
        try {
            resultId = Integer.parseInt(id);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Toast.makeText(this, "Id is invalid. Provided value was: " + id, Toast.LENGTH_SHORT).show();
        }
        return resultId;
    }

    @Override
    public GoogleMap getMap() {
        // The map comes from the map fragment in the main layout, which initFragments finds in
        // onCreate.
        return mMapFragment.getExtendedMap();
    }

    /**
     * Handling the result from the barcode scanner
     *
     * @param scanResult the content of the QR/Barcode.
     */
    private void handleScanResult(String scanResult) {
        // The checks run in order: a Play Store link first, then any http or https link, and
        // anything else is treated as a product code.
        Analytics.trackScannerEvent(Analytics.EVENT_ACTION_SCANNER_PATTERN_RECOGNIZED, scanResult);
        // Check for application inside playstore else asume generic url
        if (isPlayStoreUrl(scanResult)) {
            Analytics.trackScannerEvent(Analytics.EVENT_ACTION_SCANNER_PATTERN_HANDLING, "URL " + scanResult);
            try {
                // A web store link is rewritten to the market scheme so a store app opens it; if
                // no app handles that, ActivityNotFoundException rewrites it back and the web form
                // opens instead. A link already in market form is unchanged by the first replace.
                scanResult = scanResult.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult)));
            } catch (ActivityNotFoundException anfe) {
                scanResult = scanResult.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult)));
            }
        } else if (isLooksLikeWebUrl(scanResult)) {
            Analytics.trackScannerEvent(Analytics.EVENT_ACTION_SCANNER_PATTERN_HANDLING, "URL " + scanResult);
            ModalActivity.startWebContent(getString(R.string.app_name), scanResult, true, true, this);
        } else {
            try {
                // The first seven characters are read as the product id, so "1234567890123" gives
                // 1234567. Text shorter than seven characters makes substring throw, and
                // non-digits make parseInt throw; the broad catch turns both into the invalid-code
                // toast.
                int productId = Integer.parseInt(scanResult.substring(0, 7));
                Analytics.trackScannerEvent(Analytics.EVENT_ACTION_SCANNER_PATTERN_HANDLING, "PRODUCT " + productId);
                if (productId != AppConstants.INVALID_ID) {
                    showFragment(mSearchFragment);
                    mSearchFragment.requestProduct(productId);
                }
            } catch (Exception nfe) {
                nfe.printStackTrace();
                Analytics.trackScannerEvent(Analytics.EVENT_ACTION_SCANNER_PATTERN_HANDLING, "NONE");
                // The toast shows the scanned text followed by the config text for the key, or the
                // bundled string when the config has none.
                String invalidMessage = String.format("%s %s", scanResult, App.getConfig().getText("DROID_NotificationInvalidCodeKey") != null ?
                        App.getConfig().getText("DROID_NotificationInvalidCodeKey") : getString(R.string.notification_invalid_code));

                Toast.makeText(this, invalidMessage, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached when any branch completes normally, so onResume does not handle the same scan
        // again.
        mScanResult = null;
    }

    /**
     * Checks if the URL of the scanned QRcode/barcode matches an application
     * package identifier on the playstore
     *
     * @param scanResult the content of the QR/Barcode.
     * @return true if the QR/Barcode contains a link to the playstore
     */
    private boolean isPlayStoreUrl(String scanResult) {
        return scanResult.matches("https://play.google.com/store/apps/details\\?id=\\w[.\\w]*") || scanResult.matches("market://details\\?id=\\w[.\\w]*");
    }

    /**
     * Checks if the URL of the scanned QRcode/barcode looks like a web page
     *
     * @param scanResult the content of the QR/Barcode.
     * @return true if the QR/Barcode contains text that looks like a web page
     */
    private boolean isLooksLikeWebUrl(String scanResult) {
        return scanResult.startsWith("http://") || scanResult.startsWith("https://");
    }
}
