/*
 * Obtains a Google Cloud Messaging registration id on a RoboSpice worker thread, because the
 * register call blocks on network I/O, and returns it as the request result.
 */
package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.AppConstants;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

/**
 * Request to get a registration id from Google Cloud Messaging server.
 */
public class ObtainGcmIdRequest extends GoogleHttpClientSpiceRequest<String> {

    private GoogleCloudMessaging mGcm;

    public ObtainGcmIdRequest(GoogleCloudMessaging gcm) {
	super(String.class);
	mGcm = gcm;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
	String gcmRegistrationId = "";
	try {
	    gcmRegistrationId = mGcm.register(AppConstants.GCM_SENDER_ID);
	} catch (IOException e) {
	    e.printStackTrace();
	    // Rethrowing lets the spice manager report the failure to the request's listener instead
	    // of delivering an empty id.
	    throw e;
	}

	return gcmRegistrationId;
    }
}
