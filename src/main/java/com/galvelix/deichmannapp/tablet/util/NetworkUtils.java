package com.galvelix.deichmannapp.tablet.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A helper class to query the type of the current network connection.
 */
public class NetworkUtils {

    private static ConnectivityManager sConnectivityManager;

    /**
     * Initializes this {@link NetworkUtils} instance.
     * 
     * @param context context required to get the connectivity service
     */
    public static void init(Context context) {
        // Must run before getConnectionType, which otherwise has no manager to query.
        sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public static String getConnectionType() {
        // Stays "" when there is no active network or it is neither Wi-Fi nor mobile.
        String result = "";
        NetworkInfo networkInfo = sConnectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            result = "wifi";
        } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            result = "cellular";
        }
        
        return result;
    }

}
