package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's EasyTracker, which no package registry serves; the analytics
 * service is not rebuilt. Fields set on the tracker go into every later hit; each hit sent is
 * logged and kept, for getHits() to read.
 */
public class EasyTracker {

    private static EasyTracker sInstance;

    private final Map<String, String> mFields = new HashMap<String, String>();
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        mHits.add(hit);
        Log.i("EasyTracker", hit.toString());
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mHits));
    }
}
