/*
 * Looks up a product by article number, passing the user's coordinates and, when one is set, a
 * favourite store.
 */
package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.AppConstants;
import com.galvelix.deichmannapp.tablet.model.Product;

/**
 * Get the given product information.
 */
public class GetProductRequest extends BaseRequest<Product> {

    public GetProductRequest(int productArticleNumber, float userLatitude, float userLongitude,
	    int favoriteStoreId) {
	super(Product.class);

	setApiCallTarget("product", "getproductbyartno");
	addParam("artno", productArticleNumber);
	addParam("latitude", userLatitude);
	addParam("longitude", userLongitude);

	// When the store id equals INVALID_ID, vendor_id is omitted entirely, so no favourite store is
	// sent.
	if (favoriteStoreId != AppConstants.INVALID_ID)
	    addParam("vendor_id", favoriteStoreId);
    }
}
