package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.SearchResult;

/**
 * Get the search results.
 */
public class SearchRequest extends BaseRequest<SearchResult> {
    private float mLatitude;
    private float mLongitude;
    private String mQuery;

    /**
     * Constructor.
     * 
     * @param query
     *            a part of a word or portion of a product description
     * @param latitude
     *            user's current latitude position
     * @param longitude
     *            user's current longitude position
     */
    public SearchRequest(String query, float latitude, float longitude) {
	super(SearchResult.class);

	mQuery = query;

	mLatitude = latitude;
	mLongitude = longitude;

	init();
    }

    private void init() {
	setApiCallTarget("search", "search");
	addParam("q", mQuery);
	addParam("latitude", mLatitude);
	addParam("longitude", mLongitude);
    }
}
