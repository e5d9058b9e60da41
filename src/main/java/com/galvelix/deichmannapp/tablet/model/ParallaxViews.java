/*
 * Parses parallax view definitions: each view has a numbered background set, a list of image tiles
 * with sizes, and clickable rectangles at x/y positions with a target URL. Click areas can appear
 * both on a view and on each of its tiles.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class ParallaxViews extends BaseResponse {
    @Key("entry")
    public List<ParallaxView> views;

    public static class ParallaxView {
        @Key("parallax_view_id")
        public int id = -1;

        /**
         * Filled from the JSON key "setNo".
         */
        @Key("setNo")
        public int backgroundId = -1;

        @Key
        public String name;

        /**
         * Has no default, so it is null when the key is missing, unlike a tile's clickareas list,
         * which starts empty.
         */
        @Key
        public List<Tile> tiles;

        @Key
        public List<ClickArea> clickareas;

        public static class Tile {
            @Key
            public int height;

            @Key
            public int width;

            @Key
            public String image;

            @Key
            public List<ClickArea> clickareas = new ArrayList<ParallaxViews.ParallaxView.ClickArea>();
        }

        public static class ClickArea {
            @Key("clickarea_id")
            public int id = -1;

            @Key
            public int height;

            @Key
            public int width;

            @Key
            public int x;

            @Key
            public int y;

            @Key
            public String url;
        }
    }
}
