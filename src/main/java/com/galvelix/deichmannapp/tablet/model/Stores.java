/*
 * Parses a store search response: a centre location plus a list of stores from the JSON "entry"
 * array. Each Store extends BaseResponse itself, so a single store object can also carry a success
 * flag and errors.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.List;

public class Stores extends BaseResponse {

    @Key
    public StoresLocation location;

    @Key("entry")
    public List<Store> stores;

    /**
     * Latitude and longitude default to 0 when the response sends no location.
     */
    public static class StoresLocation {
        @Key
        public float latitude = 0;

        @Key
        public float longitude = 0;

        public int latitudeSpan = 1;
        public int longitudeSpan = 1;
    }

    public static class Store extends BaseResponse {
        @Key("vendor_id")
        public int id = -1;

        @Key("extern_id")
        public String externId = "";

        @Key("country_id")
        public int countryId = -1;

        @Key
        public String name = "";

        @Key
        public float latitude = 0;

        @Key
        public float longitude = 0;

        @Key
        public String street = "";

        @Key
        public String zip = "";

        @Key
        public String city = "";

        @Key
        public String phone = "";

        @Key
        public String fax = "";

        @Key
        public String email = "";

        /**
         * Defaults to 0 when the response gives no distance.
         */
        @Key
        public float distance = 0;

        @Key("business_hours_only")
        public String openHours = "";

        public String image = "";
    }
}
