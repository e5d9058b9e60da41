/*
 * Parses a search response that returns matching stores under "vendors" and products under the
 * "entry" array of "products".
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.List;

public class SearchResult extends BaseResponse {
    @Key("vendors")
    public Stores stores;

    @Key
    public ProductsRoot products;

    public static class ProductsRoot {
        @Key("entry")
        public List<Product> products;
    }
}
