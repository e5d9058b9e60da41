/*
 * Parses the top products response: the JSON "entry" array becomes Product objects.
 */
package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.List;

public class TopProducts extends BaseResponse {
    @Key("entry")
    public List<Product> products;
}
