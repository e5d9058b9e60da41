package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging, which no package registry serves; the messaging service is
 * not rebuilt. register() gives this installation a registration id for the sender ids, the same
 * one until the app's data is cleared.
 */
public class GoogleCloudMessaging {

    private final SharedPreferences mPreferences;

    private GoogleCloudMessaging(Context context) {
        mPreferences = context.getSharedPreferences("GoogleCloudMessaging", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String installation = mPreferences.getString("installation", null);
        if (installation == null) {
            installation = UUID.randomUUID().toString();
            mPreferences.edit().putString("installation", installation).commit();
        }
        return senderIds[0] + ":" + installation;
    }
}
