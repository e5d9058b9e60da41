package com.galvelix.deichmannapp.tablet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetConfigRequest;
import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * The loading screen the app starts with: it loads the country config from the backend, keeps it
 * and opens the main screen.
 */
public class LoadingActivity extends BaseActivity {

	private RequestListener<Config> mConfigListener = new RequestListener<Config>() {
		@Override
		public void onRequestSuccess(Config config) {
			if (config.success) {
				config.mapLocaleStrings();
				App.setConfig(config);
				Analytics.setCountryId(config.countryId);
				startActivity(new Intent(LoadingActivity.this, MainActivity.class));
				finish();
			} else {
				showBadResponseNotification(config);
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (spiceException instanceof NoNetworkException) {
				showErrorScreen(getString(R.string.error_no_connection_title), getString(R.string.error_no_connection_message));
			} else {
				Toast.makeText(LoadingActivity.this, R.string.notification_request_failed, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Analytics.trackView(Analytics.VIEW_TYPE.LOADING_SCREEN);
		// The config is loaded on every start, so a changed country or menu comes in at once.
		execute(new GetConfigRequest(), -1L, mConfigListener);
	}
}
