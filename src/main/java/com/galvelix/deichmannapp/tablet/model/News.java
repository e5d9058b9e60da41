/*
 * Parses a news response whose JSON "entry" array becomes NewsEntry objects. Text fields default
 * to empty strings when absent.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.List;

public class News extends BaseResponse {
    @Key("entry")
    public List<NewsEntry> news;

    public static class NewsEntry {
        @Key("news_id")
        public int id = -1;

        @Key
        public String name = "";

        @Key
        public String description = "";

        @Key
        public String url = "";

        @Key("datetime_event")
        public String dateEvent = "";

        @Key("datetime_published_start")
        public String datePublished = "";

        /**
         * Unlike the other date fields it has no default, so it is null when the response omits
         * it.
         */
        @Key("datetime_published_formatted")
        public String datePublishedFormatted;

        @Key
        public String image = "";
    }
}
