/*
 * Saves String results as UTF-8 bytes and reads the whole file back into one String.
 */
package com.octo.android.robospice.persistence.string;

import android.app.Application;

import com.octo.android.robospice.persistence.FileObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * Stand-in for RoboSpice's persister, which no package registry serves: keeps String results as
 * UTF-8 files.
 */
public class InFileStringObjectPersister extends FileObjectPersister {

    public InFileStringObjectPersister(Application application) throws CacheCreationException {
        super(application);
    }

    @Override
    public boolean canHandle(Class<?> clazz) {
        return clazz == String.class;
    }

    @Override
    protected <T> T read(File file, Class<T> clazz) throws Exception {
        return clazz.cast(new String(readAll(new FileInputStream(file)), "UTF-8"));
    }

    @Override
    protected void write(Object data, OutputStream out) throws Exception {
        out.write(((String) data).getBytes("UTF-8"));
    }
}
