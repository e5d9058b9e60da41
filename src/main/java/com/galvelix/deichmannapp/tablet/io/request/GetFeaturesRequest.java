package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.Features;

/**
 * Get the features (Social media, News, Find store, etc) to be displayed.
 */
public class GetFeaturesRequest extends BaseRequest<Features> {

    public GetFeaturesRequest() {
	super(Features.class);

	setApiCallTarget("Feature", "getFeatures");
    }
}
