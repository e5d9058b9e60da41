/*
 * Stores each result in a file named by its class name and cache key. A file counts as fresh only
 * while it is younger than the given age, so an age of 0 always misses. Writes go to a temporary
 * file that is then renamed into place.
 */
package com.octo.android.robospice.persistence;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the RoboSpice stand-in: keeps results as files in the app's cache folder, one file per
 * result type and cache key, aged by the file's time.
 */
public abstract class FileObjectPersister {

    private final File mFolder;
    private boolean mAsyncSaveEnabled;

    protected FileObjectPersister(Application application) throws CacheCreationException {
        mFolder = new File(application.getCacheDir(), "robospice-" + getClass().getSimpleName());
        if (!mFolder.isDirectory() && !mFolder.mkdirs()) {
            throw new CacheCreationException("Can't create " + mFolder);
        }
    }

    public void setAsyncSaveEnabled(boolean asyncSaveEnabled) {
        mAsyncSaveEnabled = asyncSaveEnabled;
    }

    public abstract boolean canHandle(Class<?> clazz);

    protected abstract <T> T read(File file, Class<T> clazz) throws Exception;

    protected abstract void write(Object data, OutputStream out) throws Exception;

    <T> T load(Class<T> clazz, Object cacheKey, long maxAgeMillis) throws Exception {
        File file = fileFor(clazz, cacheKey);
        if (!file.isFile() || System.currentTimeMillis() - file.lastModified() >= maxAgeMillis) {
            return null;
        }
        return read(file, clazz);
    }

    void save(final Object data, Object cacheKey) throws Exception {
        final File file = fileFor(data.getClass(), cacheKey);
        if (!mAsyncSaveEnabled) {
            writeFile(data, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeFile(data, file);
                } catch (Exception e) {
                    file.delete();
                }
            }
        }).start();
    }

    void removeAll(Class<?> clazz) {
        File[] files = mFolder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(clazz.getName() + "_")) {
                files[i].delete();
            }
        }
    }

    private File fileFor(Class<?> clazz, Object cacheKey) {
        return new File(mFolder, clazz.getName() + "_" + cacheKey);
    }

    /** Written aside and renamed, so that a reader never sees half a file. */
    private void writeFile(Object data, File file) throws Exception {
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            write(data, out);
        } finally {
            out.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("Can't write " + file);
        }
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
