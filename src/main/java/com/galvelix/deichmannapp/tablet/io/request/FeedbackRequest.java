package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.BaseResponse;

/**
 * Send feedback to the company's server.
 */
public class FeedbackRequest extends BaseRequest<BaseResponse> {

    /**
     * Constructor.
     * 
     * @param rating
     *            user's rating
     * @param comment
     *            user's comment
     */
    public FeedbackRequest(float rating, String comment) {
	super(BaseResponse.class);

	setApiCallTarget("galvelix", "sendFeedback");
	addParam("vote", rating);
	addParam("comment", comment);
    }
}
