package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.Stores;

/**
 * Get the stores matching a query, nearest to the user's position first.
 */
public class StoresSearchRequest extends BaseRequest<Stores> {

    /**
     * Constructor.
     * 
     * @param query
     *            the country name and a city, street or zip code
     * @param latitude
     *            user's current latitude position
     * @param longitude
     *            user's current longitude position
     */
    public StoresSearchRequest(String query, float latitude, float longitude) {
	super(Stores.class);

	setApiCallTarget("Vendor", "search");
	addParam("q", query);
	addParam("latitude", latitude);
	addParam("longitude", longitude);
    }
}
