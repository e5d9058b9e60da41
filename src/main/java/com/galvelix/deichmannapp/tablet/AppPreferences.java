/*
 * Saves the favorite store and the app configuration in the app's default SharedPreferences, each
 * as a Gson JSON string under its own key, and rebuilds the objects from that JSON when read.
 */
package com.galvelix.deichmannapp.tablet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.model.Stores;
import com.google.gson.Gson;

public class AppPreferences {
    private static final String KEY_FAVORITE_STORE  = "KEY_FAVORITE_STORE_ID";

    private static final String KEY_CONFIG = "KEY_CONFIG";

    private SharedPreferences mPreferences;

    public AppPreferences(Context context) {

        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Stores.Store getFavoriteStore() {
        Stores.Store result = null;

        // Returns null when nothing is stored or the stored string is empty.
        String json = mPreferences.getString(KEY_FAVORITE_STORE, null);

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();

            result = gson.fromJson(json, Stores.Store.class);
        }

        return result;
    }

    public void setFavoriteStore(Stores.Store store) {
        Gson gson = new Gson();

        String json = gson.toJson(store);

        // commit writes synchronously, so the value is saved by the time this returns.
        mPreferences.edit().putString(KEY_FAVORITE_STORE, json).commit();
    }

    public Config getConfig() {
        Gson gson = new Gson();

        // Gson returns null for a null string, so this returns null when no config has been saved.
        return gson.fromJson(mPreferences.getString(KEY_CONFIG, null), Config.class);
    }

    public void setConfig(Config config) {
        Gson gson = new Gson();

        mPreferences.edit().putString(KEY_CONFIG, gson.toJson(config)).commit();
    }
}
