package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Product record. It can come as a standalone response or as an entry inside TopProducts or
 * SearchResult lists.
 */
public class Product extends BaseResponse {
    /** ID of the product */
    @Key("product_id")
    public int id = -1;

    /** ID given from the backend for an external matching */
    @Key("extern_id")
    public String externId = String.valueOf(-1);

    /** Country ID for this product */
    @Key("country_id")
    public int countryId = -1;

    /** Language ID for this product */
    @Key("language_id")
    public int languageId = -1;

    /** Name of this product */
    @Key
    public String name = "";

    /** Brand for this product */
    @Key
    public String brand = "";

    /** Article number of the product */
    @Key("art_no")
    public int articleId = -1;

    /** Currency of the price */
    @Key
    public String currency = "";

    /** Price as formatted, human readable localized string */
    @Key
    public String price = "0,00";

    /** Previous price of the product */
    @Key("was_price")
    public String oldPrice = "0,00";

    /** Material of the product (may be empty) */
    @Key
    public String material = "";

    /** Color of the product (may be empty) */
    @Key
    public String color = "";

    /** Determine whether this product is listed as one of the top seller products */
    @Key("status_topseller")
    public boolean isTopSeller = false;

    /** Promotion status of this product */
    @Key("status_promotion")
    public String statusPromotion = "";

    /** Link to see this product online */
    @Key
    public String url = "";

    /** Main image link */
    @Key
    public String image = "";

    /** Gallery images contained in the service response (may be empty) */
    @Key
    public ArrayList<String> images = new ArrayList<String>();

    /** Large images contained in the service response (may be empty) */
    @Key("images_large")
    public ArrayList<String> largeImages = new ArrayList<String>();

    /** Thumbnail for product list representation */
    @Key
    public String thumbnail = "";

    /** Availability in stores */
    @Key
    public List<ProductAvailability> availability;

    /**
     * Availability of one vendor. Only the vendor and type strings are kept; the two checks below
     * read them without regard to case.
     */
    public static class ProductAvailability {
        protected static final String VENDOR_TYPE_ONLINE = "ONLINE";
        protected static final String AVAILABILITY_TYPE_SIZE = "SIZE";

        @Key("vendor_type")
        protected String vendorType = "";

        @Key("vendor_id")
        public int storeId = -1;

        @Key
        public String name = "";

        @Key("type")
        protected String mType = "";

        /**
         * Stays null when the response has no "entry" list.
         */
        @Key("entry")
        public List<ProductAvailabilityEntry> entries;

        /**
         * True only for the type "SIZE", in any case. The empty default gives false.
         */
        public boolean hasSize() {
            return AVAILABILITY_TYPE_SIZE.equalsIgnoreCase(mType);
        }

        /**
         * True only for the vendor type "ONLINE", in any case.
         */
        public boolean isAvailableOnline() {
            return VENDOR_TYPE_ONLINE.equalsIgnoreCase(vendorType);
        }
    }

    /**
     * One availability row. isAvailable is true only for the value "YES", in any case; anything
     * else, including the empty default, means not available.
     */
    public static class ProductAvailabilityEntry {
        protected static final String VALUE_YES = "YES";

        @Key("available")
        protected String mIsAvailable = "";

        /**
         * Stays null when absent.
         */
        @Key
        public List<Integer> colorRgb;

        @Key
        public int size = 0;

        public boolean isAvailable() {
            return VALUE_YES.equalsIgnoreCase(mIsAvailable);
        }
    }

}
