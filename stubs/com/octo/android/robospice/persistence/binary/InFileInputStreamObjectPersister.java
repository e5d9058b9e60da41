/*
 * Copies InputStream results whole into a file and reads them back as new file streams.
 */
package com.octo.android.robospice.persistence.binary;

import android.app.Application;

import com.octo.android.robospice.persistence.FileObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for RoboSpice's persister, which no package registry serves: keeps InputStream results
 * as files and reads them back as streams.
 */
public class InFileInputStreamObjectPersister extends FileObjectPersister {

    public InFileInputStreamObjectPersister(Application application) throws CacheCreationException {
        super(application);
    }

    @Override
    public boolean canHandle(Class<?> clazz) {
        return InputStream.class.isAssignableFrom(clazz);
    }

    @Override
    protected <T> T read(File file, Class<T> clazz) throws Exception {
        return clazz.cast(new FileInputStream(file));
    }

    @Override
    protected void write(Object data, OutputStream out) throws Exception {
        out.write(readAll((InputStream) data));
    }
}
