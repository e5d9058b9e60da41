package com.galvelix.deichmannapp.tablet.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.AppService;
import com.galvelix.deichmannapp.tablet.io.request.ObtainGcmIdRequest;
import com.galvelix.deichmannapp.tablet.io.request.ReportGcmIdRequest;
import com.galvelix.deichmannapp.tablet.model.BaseResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.sql.Timestamp;

/**
 * Helper for GCM and its messages registration with Google's back-end and our
 * one.
 */
public class GcmHelper {
    private static final long REGISTRATION_EXPIRY_TIME = 1000 * 60
	    * 60
	    * 24
	    * 7;
    private static final String TAG = GcmHelper.class.getSimpleName();

    private static final String KEY_REGISTRATION_ID = "KEY_REGISTRATION_ID";
    private static final String KEY_APP_VERSION = "KEY_APP_VERSION";
    private static final String KEY_ON_SERVER_EXPIRATION_TIME = "KEY_ON_SERVER_EXPIRATION_TIME";
    private static final String KEY_IS_REGISTRATION_ID_REPORTED = "KEY_IS_REGISTRATION_ID_REPORTED";

    private static String sRegistrationId;
    private static Context sContext;
    private static GoogleCloudMessaging sGcm;
    private static SpiceManager sSpiceManager;

    private static RequestListener<String> sObtainRegistrationIdListener = new RequestListener<String>() {

	@Override
	public void onRequestSuccess(String gcmRegistrationId) {
	    setRegistrationId(sContext, gcmRegistrationId);
	    reportRegistrationId();
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
	    Log.w(TAG, "Can't obtain a registration id at Google Cloud Messaging.");
	    Log.w(TAG, spiceException);
	}
    };

    private static RequestListener<BaseResponse> sReportRegistrationIdListener = new RequestListener<BaseResponse>() {

	@Override
	public void onRequestSuccess(BaseResponse response) {
	    if (response.success) {
		SharedPreferences preferences = getGCMPreferences(sContext);
		preferences.edit().putBoolean(KEY_IS_REGISTRATION_ID_REPORTED, true).commit();
	    }
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
	    Log.w(TAG, "Can't inform app back-end about the received GCM registration id");
	    Log.w(TAG, spiceException);
	}
    };

    /**
     * MUST be called right after initialisation of an activity.
     * 
     * @param context
     *            the activity
     */
    public static void register(Activity context) {
	if (isGooglePlayServicesAvailable(context)) {
	    init(context.getApplicationContext());

	    if (sRegistrationId.length() == 0) {
		final ObtainGcmIdRequest request = new ObtainGcmIdRequest(sGcm);
		sSpiceManager.execute(request, ObtainGcmIdRequest.class.getSimpleName(), -1L,
			sObtainRegistrationIdListener);
	    } else {
		if (!isRegistrationIdReported()) {
		    reportRegistrationId();
		}
	    }
	}
    }

    /**
     * @return whether the registration id has been already reported to the app
     *         back-end.
     */
    private static boolean isRegistrationIdReported() {
	final SharedPreferences preferences = getGCMPreferences(sContext);
	return preferences.getBoolean(KEY_IS_REGISTRATION_ID_REPORTED, false);
    }

    /**
     * In case it has not been done (or failed), GCM registration id is reported
     * to the app back-end.
     */
    protected static void reportRegistrationId() {
	final ReportGcmIdRequest request = new ReportGcmIdRequest(getRegistrationId(sContext));
	sSpiceManager.execute(request, request.getCacheKey(), -1L, sReportRegistrationIdListener);
    }

    /**
     * Must be called first.
     * 
     * @param applicationContext
     *            application's context
     */
    private static void init(Context applicationContext) {
	sContext = applicationContext;

	if (sSpiceManager != null) {
	    sSpiceManager.shouldStop();
	}
	sSpiceManager = new SpiceManager(AppService.class);
	sSpiceManager.start(sContext);

	sGcm = GoogleCloudMessaging.getInstance(applicationContext);

	sRegistrationId = getRegistrationId(applicationContext);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private static boolean isGooglePlayServicesAvailable(Activity activity) {
	final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	Log.d("GooglePlayServicesUtil Check", "Result is: " + resultCode);
	if (resultCode == ConnectionResult.SUCCESS) {
	    return true;
	}

	final Dialog error = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1);
	if (error != null) {
	    error.show();
	} else {
	    Toast.makeText(activity, R.string.notification_update_play_services, Toast.LENGTH_LONG).show();
	}

	return false;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the registration has expired.
     * 
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private static String getRegistrationId(Context context) {
	final SharedPreferences preferences = getGCMPreferences(context);
	String regId = preferences.getString(KEY_REGISTRATION_ID, "");

	if (regId.length() == 0) {
	    Log.v(TAG, "Registration not found.");
	    return "";
	}

	final int registeredVersion = preferences.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
	final int currentVersion = getAppVersion(context);
	if (registeredVersion != currentVersion || isRegistrationExpired()) {
	    Log.v(TAG, "App version changed or registration expired.");
	    return "";
	}

	return regId;
    }

    /**
     * @param context
     *            application's context.
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
	return context.getSharedPreferences(GcmHelper.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
	try {
	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    return packageInfo.versionCode;
	} catch (PackageManager.NameNotFoundException e) {
	    // should never happen
	    throw new RuntimeException("Could not get package name: " + e);
	}
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     * 
     * @param context
     *            application's context.
     * @param regId
     *            registration ID
     */
    private static void setRegistrationId(Context context, String regId) {
	final SharedPreferences preferences = getGCMPreferences(context);
	int appVersion = getAppVersion(context);
	Log.v(TAG, "Saving regId on app version " + appVersion);

	SharedPreferences.Editor editor = preferences.edit();
	editor.putString(KEY_REGISTRATION_ID, regId);
	editor.putInt(KEY_APP_VERSION, appVersion);

	editor.putBoolean(KEY_IS_REGISTRATION_ID_REPORTED, false);

	// Set registration expiry time
	long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME;
	Log.v(TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
	editor.putLong(KEY_ON_SERVER_EXPIRATION_TIME, expirationTime);
	editor.commit();
    }

    /**
     * Checks if the registration has expired.
     * <p>
     * To avoid the scenario where the device sends the registration to the
     * server but the server loses it, the app developer may choose to re-send
     * the registration to the server after a certain period of time.
     * 
     * @return true if the registration has expired.
     */
    private static boolean isRegistrationExpired() {
	final SharedPreferences prefs = getGCMPreferences(sContext);

	// checks if the information is not stale
	long expirationTime = prefs.getLong(KEY_ON_SERVER_EXPIRATION_TIME, -1);
	return System.currentTimeMillis() > expirationTime;
    }
}
