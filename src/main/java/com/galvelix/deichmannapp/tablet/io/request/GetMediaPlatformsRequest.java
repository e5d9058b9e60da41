package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.MediaPlatforms;

/**
 * Get the social networks currently supported by the app.
 */
public class GetMediaPlatformsRequest extends BaseRequest<MediaPlatforms> {

    public GetMediaPlatformsRequest() {
	super(MediaPlatforms.class);

	setApiCallTarget("socialmedia", "getsupportedplatforms");
    }
}
