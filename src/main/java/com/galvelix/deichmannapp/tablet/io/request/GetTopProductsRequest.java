package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.TopProducts;

/**
 * Get the top products for the shop buttons.
 */
public class GetTopProductsRequest extends BaseRequest<TopProducts> {

    public GetTopProductsRequest() {
	super(TopProducts.class);

	setApiCallTarget("TopProduct", "getTopProducts");
    }
}
