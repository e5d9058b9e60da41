/*
 * Sends usage hits to Google Analytics through one shared EasyTracker: screen views, and events
 * built from a category, an action, an optional label and an optional numeric value. init must run
 * before any track method, since each of them uses the tracker that init stores. setCountryId sets
 * a prefix that every hit puts before its category or screen name, so reports can be split by
 * country. Until setCountryId is called, the prefix is empty. Enum values are sent by name(), so
 * renaming a constant changes the reported text.
 */
package com.galvelix.deichmannapp.tablet;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Analytics {

    /**
     * Event categories; each is sent with the country prefix in front, for example
     * "07_btn_action".
     */
    private static final String EVENT_CATEGORY_APP_EVENT        = "app_event";
    private static final String EVENT_CATEGORY_WEBVIEW_EVENT    = "webview_event";
    private static final String EVENT_CATEGORY_BTN_ACTION       = "btn_action";
    private static final String EVENT_CATEGORY_METAIO_EVENT     = "metaio_event";
    private static final String EVENT_CATEGORY_SCANNER          = "scanner";
    private static final String EVENT_CATEGORY_SEARCH           = "search";
    private static final String EVENT_CATEGORY_FOOTMEASUREMENT  = "footmeasurement";
    private static final String EVENT_CATEGORY_SEARCH_ACTION    = "search_action";
    private static final String EVENT_CATEGORY_PRODUCT_REQUEST  = "product_request";
    private static final String EVENT_CATEGORY_WEBVIEW_NAV_ACTION = "webview_nav_action";

    private static final String EVENT_ACTION_APP_STATE                      = "app_state";
    private static final String EVENT_ACTION_URL_CALLED                     = "url_called";
    private static final String EVENT_ACTION_URL_FAILED_TO_LOAD             = "url_failed_to_load";
    private static final String EVENT_ACTION_SHOW_FEATURES_LINK             = "show_features_link";
    private static final String EVENT_ACTION_SHOW_EDITORIALS_LINK           = "show_editorial_link";
    private static final String EVENT_ACTION_BUTTON_PUSHED                  = "button_pushed";
    private static final String EVENT_ACTION_SHOW_TOP_PRODUCT               = "show_top_product";
    private static final String EVENT_ACTION_SOCIAL_MEDIA_SHOW_URL          = "socialmedia_show_url";
    /**
     * Format pattern that trackParallaxLinkEvent fills with an image id and a countdown.
     */
    private static final String EVENT_ACTION_PARALLAX                       = "parallax_%s_%d";
    private static final String EVENT_ACTION_SHOW_VENDOR                    = "show_vendor";
    private static final String EVENT_ACTION_SHOW_PRODUCT                   = "show_product";
    private static final String EVENT_ACTION_SEARCH_VENDORS_BY_LOCATION     = "seach_vendors_by_location";
    private static final String EVENT_ACTION_SEARCH_VENDORS_BY_STRING       = "seach_vendors_by_string";
    private static final String EVENT_ACTION_CHANNEL_CALLED                 = "channel_called";
    private static final String EVENT_ACTION_FOOTMEASUREMENTRESULT          = "footmeasurement_result";
    private static final String EVENT_ACTION_SEARCH_REQUEST_STARTED         = "search_request_started";

    /**
     * Public action names for callers of the methods that take the action as an argument, such as
     * trackNewsAction and trackScannerEvent.
     */
    public static final String EVENT_ACTION_SHOW_NEWS                       = "show_news";
    public static final String EVENT_ACTION_SHARE_NEWS                      = "share_news";
    public static final String EVENT_ACTION_ADD_TO_CALENDAR                 = "add_2_calendar";
    public static final String EVENT_ACTION_SHOW_MORE_LINK                  = "show_more_link";
    public static final String EVENT_ACTION_SHOW_SCANNER_TEASER             = "show_scanner_teaser";

    public static final String  EVENT_ACTION_SCANNER_PATTERN_HANDLING       = "pattern_handling";
    public static final String  EVENT_ACTION_SCANNER_PATTERN_RECOGNIZED     = "pattern_recognized";
    public static final String  EVENT_ACTION_SHOW_FAV_PRODUCTS              = "show_fav_products";
    public static final String EVENT_ACTION_HIDE_FAV_PRODUCTS               = "hide_fav_products";

    /**
     * Stays null until init runs, so any track call before init throws a NullPointerException.
     */
    private static EasyTracker sEasyTracker = null;

    /**
     * Prefix for categories and screen names; it is empty until setCountryId runs.
     */
    private static String sCountryId = "";

    /**
     * Sent as the label of app-state events, in lower case as declared.
     */
    public static enum APP_STATES {
        started,
        resumed,
        paused
    }

    public static enum WEBVIEW_NAVIGATION_ACTIONS {
        RELOAD,
        FORWARD,
        BACKWARD
    }

    /**
     * Screen names for trackView; each name is sent after the country prefix.
     */
    public static enum VIEW_TYPE {
        HOME,
        FAV_PRODUCTS,
        PARALLAX,
        NAVIGATION,
        SCANNER_TEASER,
        SCANNER,
        INSITE,
        QUICKSEARCH,
        ONLINE_SHOP,
        FOOTMEASUREMENT,
        VENDOR_SEARCH,
        VENDOR_DETAILS,
        PRODUCT_DETAILS,
        LOADING_SCREEN,
        NEWS,
        SOCIALMEDIA
    }

    public static enum SCANNER_TEASER_ACTIONS {
        BARCODE,
        QRQODE,
        INSITE
    }

    /**
     * Call once before tracking; App does this in its onCreate.
     */
    public static void init(Context context) {
        sEasyTracker = EasyTracker.getInstance(context);
    }

    public static void setCountryId(int countryId) {
        // Zero-pads to two digits and adds an underscore: 7 gives "07_" and 12 gives "12_". Longer
        // numbers are not cut, so 123 gives "123_".
        sCountryId = String.format("%02d_", countryId);
    }

    public static void trackView(VIEW_TYPE view) {
        // The screen name is set on the tracker rather than on this one hit, so it also stays
        // attached to later hits until the next trackView.
        sEasyTracker.set("&cd", sCountryId + view.name());

        MapBuilder mapBuilder = MapBuilder.createAppView();

        sEasyTracker.send(mapBuilder.build());
    }

    public static void trackAppStateEvent(APP_STATES value) {
        // The state's enum name becomes the label, for example "resumed".
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_APP_EVENT, EVENT_ACTION_APP_STATE, value.name(), null).build());
    }

    public static void trackWebViewUrlCalledEvent(String url) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_WEBVIEW_EVENT, EVENT_ACTION_URL_CALLED, url, null).build());
    }

    public static void trackWebViewUrlFailedEvent(String url) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_WEBVIEW_EVENT, EVENT_ACTION_URL_FAILED_TO_LOAD, url, null).build());
    }

    public static void trackWebViewNavigationEvent(WEBVIEW_NAVIGATION_ACTIONS value) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_WEBVIEW_NAV_ACTION, EVENT_ACTION_BUTTON_PUSHED, value.name(), null).build());
    }

    public static void trackFeatureLinkEvent(String url) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, EVENT_ACTION_SHOW_FEATURES_LINK, url, null).build());
    }

    public static void trackEditorialLinkEvent(String url) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, EVENT_ACTION_SHOW_EDITORIALS_LINK, url, null).build());
    }

    public static void trackButtonEvent(String buttonName) {
        // The button name itself becomes the action, with no label or value.
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, buttonName, null, null).build());
    }

    public static void trackTopProductEvent(String articleId) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, EVENT_ACTION_SHOW_TOP_PRODUCT, articleId, null).build());
    }

    public static void trackScannerTeaserEvent(SCANNER_TEASER_ACTIONS button) {
        // As in trackButtonEvent, the enum name is the action, under the button category.
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, button.name(), null, null).build());
    }

    public static void trackScannerEvent(String action, String label) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_SCANNER, action, label, null).build());
    }

    public static void trackSocialMediaLinkEvent(String url) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, EVENT_ACTION_SOCIAL_MEDIA_SHOW_URL, url, null).build());
    }

    public static void trackParallaxLinkEvent(String imageId, long countdown) {
        // The action carries both values: image "a3" with countdown 12 gives action
        // "parallax_a3_12", label "a3" and value 12.
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION,
                String.format(EVENT_ACTION_PARALLAX, imageId, countdown), imageId, countdown).build());
    }

    public static void trackSearchStartEvent(String query) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_SEARCH_ACTION, EVENT_ACTION_SEARCH_REQUEST_STARTED, query, null).build());
    }

    public static void trackShowProductEvent(String productId) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, EVENT_ACTION_SHOW_PRODUCT, productId, null).build());
    }

    public static void trackShowVendorEvent(String storeId) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, EVENT_ACTION_SHOW_VENDOR, storeId, null).build());
    }

    public static void trackSearchVendorByStringEvent(String queryString) {
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_SEARCH, EVENT_ACTION_SEARCH_VENDORS_BY_STRING, queryString, null).build());
    }

    public static void trackSearchVendorByLocationEvent(float lat, float lng) {
        // The label joins the coordinates with a space, so 51.45 and 7.01 give "51.45 7.01".
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_SEARCH, EVENT_ACTION_SEARCH_VENDORS_BY_LOCATION, lat + " " + lng, null).build());
    }

    public static void trackMetaioChannelCalledEvent(long channelId) {
        // The label is fixed text, and the channel id goes in the numeric value field.
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_METAIO_EVENT, EVENT_ACTION_CHANNEL_CALLED, "channel ID", channelId).build());
    }

    public static void trackFootMeasurementResultEvent(String size, boolean isChild, boolean isMale) {
        // The label packs the size and both flags, for example "42 false true" for an adult male
        // result.
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_FOOTMEASUREMENT, EVENT_ACTION_FOOTMEASUREMENTRESULT, size + " " + isChild + " " + isMale, null).build());
    }

    public static void trackNewsAction(String action, String label, long id) {
        // The caller chooses the action here, and the id is sent as the event value.
        sEasyTracker.send(MapBuilder.createEvent(sCountryId + EVENT_CATEGORY_BTN_ACTION, action, label, id).build());
    }
}
