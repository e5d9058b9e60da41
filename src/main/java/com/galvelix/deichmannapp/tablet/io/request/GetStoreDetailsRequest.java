package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.Stores;

public class GetStoreDetailsRequest extends BaseRequest<Stores.Store> {

    /**
     * Constructor.
     * 
     * @param storeId
     *            store's ID to get details from.
     */
    public GetStoreDetailsRequest(int storeId) {
	super(Stores.Store.class);

	setApiCallTarget("Vendor", "getvendorbyid");
	addParam("id", storeId);
    }
}
