/*
 * Fetches news through the news module's getnews method, adding no parameters beyond the base
 * ones.
 */
package com.galvelix.deichmannapp.tablet.io.request;

import com.galvelix.deichmannapp.tablet.model.News;

/**
 * Get the latest news.
 */
public class GetNewsRequest extends BaseRequest<News> {

    public GetNewsRequest() {
	super(News.class);

	setApiCallTarget("news", "getnews");
    }
}
