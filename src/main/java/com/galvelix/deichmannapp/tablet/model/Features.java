/*
 * Parses a features response: a list of feature teasers taken from the JSON "entry" array,
 * together with a nested editorials block that shares the same success and error layout.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.List;

public class Features extends BaseResponse {
    @Key("entry")
    public List<Feature> features;

    /**
     * Parsed as a full Editorials object, so it carries its own success flag and error list.
     */
    @Key
    public Editorials editorials;

    public static class Feature {
        @Key("feature_id")
        public int id;

        @Key("country_id")
        public int countryId;

        @Key
        public int sort;

        @Key
        public String title = "";

        @Key
        public String subtitle = "";

        @Key
        public String teaser = "";

        @Key
        public String link = "";

        @Key
        public String image = "";
    }
    
}
