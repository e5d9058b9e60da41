package com.octo.android.robospice;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

/**
 * Stand-in for RoboSpice's service for google-http-client requests, which no package registry
 * serves. SpiceManager creates one of the given class and takes its cache manager and thread count.
 */
public abstract class GoogleHttpClientSpiceService {

    public abstract CacheManager createCacheManager(Application application) throws CacheCreationException;

    public int getThreadCount() {
        return 1;
    }
}
