/*
 * Requests the configuration for the device locale's country; the language goes into the URL but
 * is excluded from the signed parameters.
 */
package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.Config;

import java.util.Locale;

/**
 * Get the configuration for the device's country.
 */
public class GetConfigRequest extends BaseRequest<Config> {

    public GetConfigRequest() {
	super(Config.class);

	setApiCallTarget("country", "getconfigbycountryid");
	addParam("country", Locale.getDefault().getCountry());
	addParam("language", Locale.getDefault().getLanguage(), false);

    }
}
