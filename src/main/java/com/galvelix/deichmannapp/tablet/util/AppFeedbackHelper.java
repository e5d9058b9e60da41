/*
 * Counts app starts in the default shared preferences and opens RatingActivity once the app has
 * been started at least three times and the first recorded start lies at least seven days back.
 * appStarted must run first because it sets the shared preferences field that every other method,
 * remindLater included, reads. After the rating screen is opened, a stored flag blocks further
 * requests until remindLater clears it.
 */
package com.galvelix.deichmannapp.tablet.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvelix.deichmannapp.tablet.ui.activity.RatingActivity;

/**
 * Tracks app starts and is used for deciding when to show feedback popup.
 */
public class AppFeedbackHelper {

    private static final String CLASS_NAME = AppFeedbackHelper.class.getSimpleName();
    private static final String KEY_APP_STARTS = CLASS_NAME + "KEY_APP_STARTS";
    private static final String KEY_APP_FIRST_START_DATE = CLASS_NAME + "KEY_APP_FIRST_START_DATE";
    private static final String KEY_FEEDBACK_WAS_REQUESTED = CLASS_NAME + "KEY_FEEDBACK_WAS_REQUESTED";

    private static final int APP_STARTS_BEFORE_FEEDBACK = 3;
    /**
     * 604,800,000 ms, i.e. seven days; the int product stays below the int limit before it is
     * widened to long.
     */
    private static final long TIME_BEFORE_FEEDBACK = 7 * 24 * 60 * 60 * 1000;
    private static final long REMIND_ME_LATER_TIME = 24 * 60 * 60 * 1000;

    private static SharedPreferences mPreferences;

    public static void appStarted(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (isNeedToRequestFeedback()) {
            final Intent intent = new Intent(context, RatingActivity.class);
            context.startActivity(intent);

            setFeedbackAlreadyWasRequested(true);
        }
    }

    /**
     * Has side effects: the very first call stores the start time, and every call raises the
     * count, even after feedback was requested. Example: on the third start, with the first start
     * eight days ago and the flag unset, the count becomes 3 and the method returns true.
     */
    private static boolean isNeedToRequestFeedback() {
        int appStarts = getAppStartsCount();
        if (appStarts == 0) {
            setFirstAppStartDate(System.currentTimeMillis());
        }
        appStarts = incrementAppStartsCount();
        return !feedbackAlreadyWasRequested() && appStarts >= APP_STARTS_BEFORE_FEEDBACK && isAppInstalledForALongTime();
    }

    private static boolean isAppInstalledForALongTime() {
        return System.currentTimeMillis() - getFirstAppStartDate() >= TIME_BEFORE_FEEDBACK;
    }


    private static int getAppStartsCount() {
        return mPreferences.getInt(KEY_APP_STARTS, 0);
    }

    /**
     * Commits synchronously, then reads the stored value back so the caller gets the new count.
     */
    private static int incrementAppStartsCount() {
        mPreferences.edit().putInt(KEY_APP_STARTS, getAppStartsCount() + 1).commit();
        return getAppStartsCount();
    }

    private static long getFirstAppStartDate() {
        return mPreferences.getLong(KEY_APP_FIRST_START_DATE, 0);
    }

    private static void setFirstAppStartDate(long currentTimeMillis) {
        mPreferences.edit().putLong(KEY_APP_FIRST_START_DATE, currentTimeMillis).commit();
    }

    private static boolean feedbackAlreadyWasRequested() {
        return mPreferences.getBoolean(KEY_FEEDBACK_WAS_REQUESTED, false);
    }

    private static void setFeedbackAlreadyWasRequested(boolean wasRequested) {
        mPreferences.edit().putBoolean(KEY_FEEDBACK_WAS_REQUESTED, wasRequested).commit();
    }

    public static void remindLater() {
        setFeedbackAlreadyWasRequested(false);
        // Moves the first start date so that the 7-day threshold is reached one day from now.
        setFirstAppStartDate(System.currentTimeMillis() - TIME_BEFORE_FEEDBACK + REMIND_ME_LATER_TIME);
    }
}
