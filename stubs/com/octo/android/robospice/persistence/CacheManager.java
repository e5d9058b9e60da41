package com.octo.android.robospice.persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RoboSpice's cache manager, which no package registry serves: each result goes to
 * the first persister that handles its type.
 */
public class CacheManager {

    private final List<FileObjectPersister> mPersisters = new ArrayList<FileObjectPersister>();

    public void addPersister(FileObjectPersister persister) {
        mPersisters.add(persister);
    }

    /**
     * Returns the result kept under the key while it is younger than maxAgeMillis, else null.
     */
    public <T> T loadDataFromCache(Class<T> clazz, Object cacheKey, long maxAgeMillis) throws Exception {
        return persisterFor(clazz).load(clazz, cacheKey, maxAgeMillis);
    }

    public void saveDataToCache(Object data, Object cacheKey) throws Exception {
        persisterFor(data.getClass()).save(data, cacheKey);
    }

    public void removeAllDataFromCache(Class<?> clazz) {
        persisterFor(clazz).removeAll(clazz);
    }

    private FileObjectPersister persisterFor(Class<?> clazz) {
        for (FileObjectPersister persister : mPersisters) {
            if (persister.canHandle(clazz)) {
                return persister;
            }
        }
        throw new IllegalArgumentException("No persister for " + clazz.getName());
    }
}
