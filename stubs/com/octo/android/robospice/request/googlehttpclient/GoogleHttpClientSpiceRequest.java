package com.octo.android.robospice.request.googlehttpclient;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.javanet.NetHttpTransport;

/**
 * Stand-in for RoboSpice's google-http-client request, which no package registry serves: a request
 * for a result of the given type, loaded through the served google-http-client.
 */
public abstract class GoogleHttpClientSpiceRequest<RESULT> {

    private static final HttpRequestFactory REQUEST_FACTORY = new NetHttpTransport().createRequestFactory();

    private final Class<RESULT> mResultType;

    public GoogleHttpClientSpiceRequest(Class<RESULT> clazz) {
        mResultType = clazz;
    }

    public Class<RESULT> getResultType() {
        return mResultType;
    }

    public HttpRequestFactory getHttpRequestFactory() {
        return REQUEST_FACTORY;
    }

    public abstract RESULT loadDataFromNetwork() throws Exception;
}
