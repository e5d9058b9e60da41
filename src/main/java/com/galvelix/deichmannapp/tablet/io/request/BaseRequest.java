/*
 * Builds signed GET calls to the app's API. The constructor seeds the URL with device, app and
 * locale parameters, and subclasses then add a module, a method and their own parameters.
 * loadDataFromNetwork signs the collected parameters, runs the gzip-encoded request and parses the
 * JSON body into the result type.
 */
package com.galvelix.deichmannapp.tablet.io.request;

import android.os.Build;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.AppConstants;
import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.util.NetworkUtils;
import com.galvelix.deichmannapp.tablet.util.Utils;
import com.google.api.client.http.GZipEncoding;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.gson.GsonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Base class to build a request.
 */
public abstract class BaseRequest<RESULT> extends GoogleHttpClientSpiceRequest<RESULT> {
    /**
     * Holds the parameters that enter the security hash, as strings; names added with
     * addToSecureParams false appear only in the URL.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();
    protected GenericUrl mRequestUrl = new GenericUrl(AppConstants.API_ROOT);

    public BaseRequest(Class<RESULT> clazz) {
	super(clazz);

	addCommonParams();
    }

    private void addCommonParams() {
	addParam("output", "JSON");
	addParam("compression", "gzip");
	addParam("os_type", "android");
	addParam("os_version", Build.VERSION.RELEASE);
	addParam("app_version", App.APP_VERSION);
	addParam("environment", "STORE");
	addParam("connection", NetworkUtils.getConnectionType());
	addParam("device_type", App.getScreenSizeCategory());
	addParam("app_type", "TABLET");

	final Config config = App.getConfig();
	// While no configuration is loaded, the country and language ids are left out.
	if (config != null) {
	    addParam("country_id", config.countryId);
	    addParam("language_id", config.languageId);
	}
    }

    /**
     * Add the parameters to the base URL
     */
    protected void addParam(String name, Object value) {
	addParam(name, value, true);
    }

    /**
     * Add the parameters to the base URL and, if asked, to the parameters used
     * to compute the security code.
     */
    protected void addParam(String name, Object value, boolean addToSecureParams) {
	// A repeated name overwrites the earlier value in both the URL and the hash map. The value
	// must be non-null when it is hashed, because toString is called on it.
	mRequestUrl.set(name, value);
	if (addToSecureParams)
	    mParams.put(name, value.toString());
    }

    protected void setApiCallTarget(String module, String method) {
	addParam("module", module);
	addParam("method", method);
    }

    protected HttpRequest getCommonRequest() throws Exception {
	final HttpRequest request = getHttpRequestFactory().buildGetRequest(mRequestUrl).setEncoding(new GZipEncoding());
	request.setParser(new GsonFactory().createJsonObjectParser());

	return request;
    }

    /**
     * Hash of the URL built so far; when called before execution, it excludes the publicKey and
     * code parameters that are added at load time.
     */
    public Object getCacheKey() {
	final String completeUrl = mRequestUrl.build();
	return completeUrl.hashCode();
    }

    /**
     * Adds the public key and a code computed from the sorted parameters and
     * the application's secret to conform to the API's requirements.
     */
    private void secureRequest() {
	addParam("publicKey", "YOUR_PUBLIC_KEY");

	// Names are sorted so the hash does not depend on insertion order: for a=1 and b=2 the string
	// becomes a=1&b=2& followed by code and the secret.
	final List<String> paramNames = new ArrayList<String>(mParams.keySet());
	Collections.sort(paramNames);
	final StringBuilder sb = new StringBuilder();
	for (String param : paramNames) {
	    sb.append(param).append("=").append(mParams.get(param)).append("&");
	}
	sb.append("code").append("=").append("YOUR_API_SECRET");

	final String code = Utils.sha1Hash(sb.toString());
	// Kept out of mParams so the code never feeds into its own hash.
	addParam("code", code, false);
    }

    @Override
    public RESULT loadDataFromNetwork() throws Exception {
	secureRequest();

	return getCommonRequest().execute().parseAs(getResultType());
    }
}
