/*
 * Build-wide constants. IS_DEBUG chooses between the debug and release keys and between the two
 * backend hosts. The API root is then derived from whichever host is in use.
 */
package com.galvelix.deichmannapp.tablet;

public class AppConstants {

    public static final boolean     IS_DEBUG = false;

    private static final String     FLURRY_RELEASE_KEY = "YOUR_FLURRY_RELEASE_KEY";

    private static final String     FLURRY_DEBUG_KEY = "YOUR_FLURRY_DEBUG_KEY";

    /**
     * Resolved from IS_DEBUG when the class loads.
     */
    protected static final String   FLURRY_KEY = (IS_DEBUG)? FLURRY_DEBUG_KEY : FLURRY_RELEASE_KEY;

    public static final String      FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final int         INVALID_ID    = -1;

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final long BACK_BUTTON_SECOND_PRESS_DELAY = 2000;

    public static final String INSITE_VIDEO_URL = "http://www.youtube.com/watch?v=eluq8e99iVE";

    public static final float GALVELIX_HEADQUARTER_LATITUDE    = 51.455643f;

    public static final float GALVELIX_HEADQUARTER_LONGITUDE   = 7.011555f;

    private static final String API_ROOT_SUFFIX = "/request.php?";

    private static final String API_HOST_DEV = "http://dev.app-cms.example";

    private static final String API_HOST_RELEASE = "http://app-retail.example";

    /** The system property galvelix.api.host points the app at another backend, such as one on this machine. */
    public static final String API_HOST = System.getProperty("galvelix.api.host", IS_DEBUG ? API_HOST_DEV : API_HOST_RELEASE);

    /**
     * Ends in "/request.php?", so query parameters can follow it directly.
     */
    public static final String API_ROOT = API_HOST + API_ROOT_SUFFIX;

    public static final String API_PUBLIC_KEY = IS_DEBUG ? "YOUR_API_PUBLIC_KEY" : "YOUR_API_PUBLIC_KEY";

    public static final String API_PRIVATE_KEY = IS_DEBUG ? "YOUR_API_PRIVATE_KEY"
                                                          : "YOUR_API_PRIVATE_KEY";
}
