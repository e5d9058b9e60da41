/*
 * Parses the social media platforms response, mapping each element of the JSON "entry" array to an
 * id, a name, a description, a link label and a URL.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class MediaPlatforms extends BaseResponse {
    @Key("entry")
    public ArrayList<MediaPlatform> platforms;

    public static class MediaPlatform {
        @Key("socialmedia_id")
        public int id = -1;

        @Key
        public String name;

        @Key
        public String description;

        @Key("url_text")
        public String linkName;

        @Key
        public String url;
    }
}
