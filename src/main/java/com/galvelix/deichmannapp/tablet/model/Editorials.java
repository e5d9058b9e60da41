/*
 * Parses an editorials response: a success flag and errors inherited from BaseResponse, plus a
 * list of editorial teasers read from the JSON "entry" array.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.List;

public class Editorials extends BaseResponse {

    /**
     * Has no default, so it is null when the response has no "entry" key.
     */
    @Key("entry")
    public List<Editorial> editorials;

    public static class Editorial {

        @Key("editorial_id")
        public int id;

        @Key("country_id")
        public int countryId;

        @Key
        public int sort;

        @Key
        public String title = "";

        @Key
        public String link = "";

        @Key
        public String image = "";
    }

}
