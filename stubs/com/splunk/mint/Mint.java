package com.splunk.mint;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Splunk Mint's crash reporting, which no package registry serves; the reporting
 * service is not rebuilt, and a session start is only logged.
 */
public final class Mint {

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "session started for " + context.getPackageName());
    }
}
