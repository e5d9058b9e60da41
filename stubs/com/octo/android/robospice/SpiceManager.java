/*
 * Runs each request on a fixed thread pool, tries the cache before the network, and posts the
 * outcome to the main thread; the outcome is dropped if the pool that ran it is no longer the
 * current one because of a stop or restart.
 */
package com.octo.android.robospice;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for RoboSpice's SpiceManager, which no package registry serves. Requests run on a pool of
 * the service's thread count; a result younger than the expiry given is served from the service's
 * cache manager, any other one is loaded from the network and cached under its key. Listeners are
 * called on the main thread, and only while this manager is started. Requests executed before
 * start() wait for it.
 */
public class SpiceManager {

    private final Class<? extends GoogleHttpClientSpiceService> mServiceClass;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<Runnable>();
    private Context mContext;
    private CacheManager mCacheManager;
    private ExecutorService mExecutor;

    public SpiceManager(Class<? extends GoogleHttpClientSpiceService> spiceServiceClass) {
        mServiceClass = spiceServiceClass;
    }

    public synchronized void start(Context context) {
        mContext = context.getApplicationContext();
        try {
            // The service class is only instantiated here to get its cache manager and thread
            // count. RoboSpice instead starts and binds it as an Android service, and that service
            // lifecycle never runs here.
            GoogleHttpClientSpiceService service = mServiceClass.newInstance();
            mCacheManager = service.createCacheManager((Application) mContext);
            mExecutor = Executors.newFixedThreadPool(service.getThreadCount());
        } catch (Exception e) {
            throw new IllegalStateException("Can't start " + mServiceClass.getName(), e);
        }
        for (Runnable pending : mPending) {
            mExecutor.execute(pending);
        }
        mPending.clear();
    }

    public synchronized boolean isStarted() {
        return mExecutor != null;
    }

    /**
     * Requests under way finish, but their listeners are no longer called.
     */
    public synchronized void shouldStop() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    public synchronized <T> void execute(final GoogleHttpClientSpiceRequest<T> request, final Object cacheKey,
            final long cacheExpiryDuration, final RequestListener<T> requestListener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final ExecutorService executor;
                final CacheManager cacheManager;
                synchronized (SpiceManager.this) {
                    executor = mExecutor;
                    cacheManager = mCacheManager;
                }
                T result = null;
                SpiceException failure = null;
                try {
                    result = cacheManager.loadDataFromCache(request.getResultType(), cacheKey, cacheExpiryDuration);
                    if (result == null) {
                        if (!isNetworkAvailable()) {
                            throw new NoNetworkException();
                        }
                        result = request.loadDataFromNetwork();
                        if (result != null) {
                            cacheManager.saveDataToCache(result, cacheKey);
                        }
                    }
                } catch (SpiceException e) {
                    failure = e;
                } catch (Exception e) {
                    failure = new SpiceException(e);
                }
                deliver(executor, requestListener, result, failure);
            }
        };
        if (mExecutor != null) {
            mExecutor.execute(task);
        } else {
            mPending.add(task);
        }
    }

    private <T> void deliver(final ExecutorService executor, final RequestListener<T> listener, final T result,
            final SpiceException failure) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SpiceManager.this) {
                    if (listener == null || executor == null || executor != mExecutor) {
                        return;
                    }
                }
                if (failure != null) {
                    listener.onRequestFailure(failure);
                } else {
                    listener.onRequestSuccess(result);
                }
            }
        });
    }

    /**
     * Drops every cached result of that class.
     */
    public synchronized void removeDataFromCache(Class<?> clazz) {
        if (mCacheManager != null) {
            mCacheManager.removeAllDataFromCache(clazz);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
