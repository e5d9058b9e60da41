package com.octo.android.robospice.persistence.googlehttpclient.json;

import android.app.Application;

import com.google.api.client.json.gson.GsonFactory;
import com.octo.android.robospice.persistence.FileObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * Stand-in for RoboSpice's persister factory, which no package registry serves: keeps model
 * results as JSON, written and read by google-http-client's Gson factory under their @Key names.
 */
public class GsonObjectPersisterFactory extends FileObjectPersister {

    private final GsonFactory mJsonFactory = new GsonFactory();

    public GsonObjectPersisterFactory(Application application) throws CacheCreationException {
        super(application);
    }

    @Override
    public boolean canHandle(Class<?> clazz) {
        return true;
    }

    @Override
    protected <T> T read(File file, Class<T> clazz) throws Exception {
        return mJsonFactory.createJsonParser(new FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8).parseAndClose(clazz);
    }

    @Override
    protected void write(Object data, OutputStream out) throws Exception {
        out.write(mJsonFactory.toByteArray(data));
    }
}
