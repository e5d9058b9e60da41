/*
 * Holds process-wide static settings that the activities share. FMMainActivity fills
 * localeStrings, scale and the three delta offsets at startup, and FMLocale stores the help-video
 * link in both of its language tables.
 */
package de.jalnenix.bvmi.footmeasurement.activity;

import android.view.ViewTreeObserver;

/**
 *         Übernahme der globalen Einstellungen
 **/
public class FMGlobal {
    public static final String URL_HELP_VIDEO = "http://www.youtube.com/v/UwYsTMyMSDM";

    // Localization
    public static FMLocale localeStrings;

    // Measurement parameter
    public static double screenSizeLimit = 6.0;
    public static double aspectTolerance = 0.2;
    public static long minNumTotalImagePixels = 921600;

    // Camera-preferences
    public static boolean autoFocusDisabled = true;

    // welcome-screen
    public static ViewTreeObserver.OnGlobalLayoutListener globalListenerHelp = null;
    public static ViewTreeObserver.OnGlobalLayoutListener globalListenerWelcome = null;

    public static int viewHeight = 0;
    /**
     * With the offset, this splits screen heights in dp into three bands: below 580 shrinks the
     * layout, above 730 enlarges it, and anything between leaves the deltas at zero.
     */
    public static int displayHeightLimit = 580;
    public static int displayHeightOffset = 150;
    public static int delta_text = 0;
    public static int delta_image = 0;
    public static int delta_image_help = 0;
    public static float scale = 0;

    // device orientation
    public static boolean isLandscape = false;
}
