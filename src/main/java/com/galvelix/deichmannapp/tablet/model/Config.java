/*
 * Holds the app configuration response, filled from JSON by the google-http-client @Key mapping,
 * with field defaults kept wherever the response leaves a key out. The language key list is turned
 * into a name-to-text lookup by mapLocaleStrings, which has to run before getText can find
 * anything. getText returns null for missing or empty texts, so callers can fall back to their own
 * defaults. Price and distance formatting read the currency position and measuring unit strings,
 * which must name constants of the nested enums.
 */
package com.galvelix.deichmannapp.tablet.model;

import android.text.TextUtils;

import com.galvelix.deichmannapp.tablet.AppConstants;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Config extends BaseResponse {

    @Key("country_id")
    public int countryId = -1;

    @Key("language_id")
    public int languageId = -1;

    @Key
    public List<LanguageEntry> languageKeys;

    @Key("country_name")
    public String countryName = "Germany";

    @Key
    public ConfigUrls urls = new ConfigUrls();

    @Key
    public ConfigMap map = new ConfigMap();

    @Key
    public List<NavigationMenuItem> menu = new ArrayList<NavigationMenuItem>();

    @Key("currency_symbol")
    public String currency = "";

    @Key("measuring_unit")
    public String measuringUnit = "";

    @Key("currency_position")
    public String currencySymbolPosition;
    
    @Key("insite_channel_id")
    public int insiteChannelId;

    private Hashtable<String, String> mLocaleMap;

    public static class ConfigUrls {
        @Key("shop_tablet")
        public String shop = "";

        @Key("newsletter_tablet")
        public String news = "";

        /* Not mapped from the config response. */
        public String facebook = "";

        /* Not mapped from the config response. */
        public String youtube = "http://www.youtube.com/user/Galvelix";
    }

    public static enum CurrencySymbolPosition {
        PREFIX, SUFFIX
    }

    public static enum MeasuringUnit {
        KILOMETER, MILE
    }

    public static class ConfigMap {
        /**
         * When the response has no map block, these defaults centre the map on the headquarter
         * coordinates at zoom level 9.
         */
        @Key
        public float latitude = AppConstants.GALVELIX_HEADQUARTER_LATITUDE;
        @Key
        public float longitude = AppConstants.GALVELIX_HEADQUARTER_LONGITUDE;
        @Key
        public int zoom = 9;
    }

    public static class NavigationMenuItem {
        public static final String TYPE_HEADLINE = "HEADLINE";
        public static final String TYPE_URL = "URL";
        public static final String TYPE_MODAL_URL = "MODAL_URL";
        public static final String TYPE_MODAL_TEXT = "MODAL_TEXT";

        @Key("icon_url")
        public String icon = "";
        @Key
        public String title = "";
        @Key
        public String type = "";
        @Key
        public String text = "";
        @Key
        public String url = "";

        /**
         * Compared case-insensitively, so "headline" also counts as a header; the default empty
         * type does not.
         */
        public boolean isHeader() {
            return type.equalsIgnoreCase(TYPE_HEADLINE);
        }
    }

    public static class LanguageEntry {
        @Key("language_key_id")
        public int id = -1;
        @Key
        public String name = "";
        @Key
        public String value = "";
    }

    /**
     * Builds a fresh lookup on each call. Hashtable rejects null keys, so entries without a name
     * are skipped. For duplicate names the later entry wins: ("A","x") then ("A","y") leaves A
     * mapped to "y".
     */
    public void mapLocaleStrings() {
        mLocaleMap = new Hashtable<String, String>();
        if (languageKeys != null) {
            for (LanguageEntry entry : languageKeys) {
                if (entry.name != null) {
                    mLocaleMap.put(entry.name, entry.value);
                }
            }
        }
    }

    /**
     * Returns null when mapLocaleStrings has not been called yet.
     */
    public Hashtable<String, String> getLocaleMap() {
        return mLocaleMap;
    }

    public String getText(String key) {
        String result = null;

        if (mLocaleMap != null) {
            result = mLocaleMap.get(key);
        }

        // Empty texts count as missing: a key mapped to "" gives null, the same as an unknown key.
        if (TextUtils.isEmpty(result)) {
            result = null;
        }

        return result;
    }

    public String getPriceString(String price) {
        String result;

        // valueOf is case-sensitive, so the response must send exactly "PREFIX" or "SUFFIX"; any
        // other value throws IllegalArgumentException and null throws NullPointerException.
        switch (CurrencySymbolPosition.valueOf(currencySymbolPosition)) {
        case PREFIX:
            // With currency "€" and price "9,99", PREFIX gives "€ 9,99" and SUFFIX gives "9,99 €".
            result = String.format("%s %s", currency, price);
            break;
        case SUFFIX:
            result = String.format("%s %s", price, currency);
            break;
        default:
            result = String.format("%s %s", price, currency);
        }

        return result;
    }

    public String getDistanceString(String distance) {
        String result;

        // measuringUnit defaults to "", so valueOf throws unless the response supplied "KILOMETER"
        // or "MILE". For example, distance "12.5" with MILE gives "12.5 mi".
        switch (MeasuringUnit.valueOf(measuringUnit)) {
        case KILOMETER:
            result = String.format("%s km", distance);
            break;
        case MILE:
            result = String.format("%s mi", distance);
            break;
        default:
            result = String.format("%s km", distance);
        }

        return result;
    }
}
