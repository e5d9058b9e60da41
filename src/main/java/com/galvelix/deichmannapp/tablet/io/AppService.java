/*
 * Configures the RoboSpice service that runs the app's web requests: it builds a cache that can
 * persist strings, raw input streams and Gson-parsed objects to files, and limits processing to
 * two worker threads.
 */
package com.galvelix.deichmannapp.tablet.io;

import android.app.Application;

import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileInputStreamObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.googlehttpclient.json.GsonObjectPersisterFactory;
import com.octo.android.robospice.persistence.string.InFileStringObjectPersister;

/**
 * Service the handling of all web service invocations.
 */
public class AppService extends GoogleHttpClientSpiceService {

    @Override
    public CacheManager createCacheManager(final Application app) throws CacheCreationException {
	final CacheManager cacheManager = new CacheManager();

	final InFileStringObjectPersister inFileStringObjectPersister = new InFileStringObjectPersister(app);
	final InFileInputStreamObjectPersister inFileInputStreamObjectPersister = new InFileInputStreamObjectPersister(app);
	// The Gson factory stores arbitrary result objects as JSON files, while the other two
	// persisters cover String and InputStream results.
	final GsonObjectPersisterFactory gsonObjectPersisterFactory = new GsonObjectPersisterFactory(app);

	// Async saves
	inFileStringObjectPersister.setAsyncSaveEnabled(true);
	inFileInputStreamObjectPersister.setAsyncSaveEnabled(true);
	gsonObjectPersisterFactory.setAsyncSaveEnabled(true);

	// Activating persisters
	cacheManager.addPersister(inFileStringObjectPersister);
	cacheManager.addPersister(inFileInputStreamObjectPersister);
	cacheManager.addPersister(gsonObjectPersisterFactory);

	return cacheManager;
    }

    @Override
    public int getThreadCount() {
	// At most two requests run at the same time; further ones wait for a free thread.
	return 2;
    }
}
