package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.BaseResponse;

/**
 * Request to send an id to our back-end in order to receive notifications.
 */
public class ReportGcmIdRequest extends BaseRequest<BaseResponse> {

    /**
     * Constructor.
     * 
     * @param registrationId
     *            id obtained from Google Cloud Messaging.
     */
    public ReportGcmIdRequest(String registrationId) {
	super(BaseResponse.class);

	setApiCallTarget("mobilenotifierdeichmann", "register");

	addParam("enabled", "1");
	addParam("token", registrationId);
    }
}
