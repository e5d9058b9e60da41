/*
 * Application subclass that builds the preferences wrapper and the location helper when the
 * process starts, and sets up analytics and networking. It exposes these, an event bus and the app
 * context through static getters, which return null until onCreate has run. It also registers
 * itself for foot-measurement results and reports each one to analytics. The configuration it
 * reads from preferences is cached in memory.
 */
package com.galvelix.deichmannapp.tablet;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.util.LocationHelper;
import com.galvelix.deichmannapp.tablet.util.NetworkUtils;
import com.splunk.mint.Mint;
import com.squareup.otto.Bus;

import de.jalnenix.bvmi.footmeasurement.business.FMResultNotification;
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotificationListener;
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotificator;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.EuropeanSizeSystemDeich;

public class App extends Application implements FMResultNotificationListener {
    /**
     * One event bus for the whole process, created when the class loads rather than in onCreate.
     */
    private static final Bus                    sBus                = new Bus();

    private static AppPreferences               sPreferences        = null;

    private static Context                      sContext            = null;

    private static LocationHelper               sLocationHelper     = null;

    private static Config                       sConfig;

    /**
     * Stays "1.0" if the package version cannot be read.
     */
    public static String    APP_VERSION = "1.0";

    @Override
    public void onCreate() {
        super.onCreate();

        sContext        = this;
        sPreferences    = new AppPreferences(this);

        sLocationHelper = new LocationHelper(this);

        // Registers this instance so that valid foot-measurement results arrive in
        // onValidFootMeasurementResult.
        FMResultNotificator.addResultNotificationListener(this);

        Analytics.init(this);

        NetworkUtils.init(this);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        try {
            APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Config getConfig() {

        // Loads from preferences only on first use. If nothing was stored, the result is null, and
        // the read is repeated on the next call.
        if(sConfig == null) {
            sConfig = sPreferences.getConfig();
        }
        return sConfig;
    }

    public static void setConfig(Config config) {
        // Writes to storage before updating the cache, so later reads in this process and reads
        // after a restart agree.
        sPreferences.setConfig(config);
        sConfig = config;
    }

    public static AppPreferences getPreferences() {

        return sPreferences;
    }

    public static LocationHelper getLocation() {

        return sLocationHelper;
    }

    public static Bus getBus() {

        return sBus;
    }

    public static Context getAppContext() {

        return sContext;
    }

    public static String getScreenSizeCategory() {
        // Masks screenLayout down to its size bits and maps each size constant to a word; any
        // other value gives "undefined".
        return (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE ? "large" :
                (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_NORMAL ? "normal" :
                        (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_SMALL ? "small" :
                                (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE ? "xlarge" : "undefined";
    }

    @Override
    public void onValidFootMeasurementResult(FMResultNotification result) {
        EuropeanSizeSystemDeich ssEU = new EuropeanSizeSystemDeich();

        String size = ssEU.getLength(result.getFootSize());

        // Child and male are sent as two flags derived from the one gender value, so a child
        // result reports true for child and false for male.
        Analytics.trackFootMeasurementResultEvent(size, result.getGender() == Gender.Child, result.getGender() == Gender.Male);
    }
}
