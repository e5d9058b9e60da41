/*
 * Fetches editorials by calling the Editorial module's getEditorials method with only the shared
 * base parameters.
 */
package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.Editorials;

/**
 * Get editorials.
 */
public class GetEditorialsRequest extends BaseRequest<Editorials> {

    public GetEditorialsRequest() {
	super(Editorials.class);

	setApiCallTarget("Editorial", "getEditorials");
    }
}
