/*
 * Base for activities that share a RoboSpice SpiceManager bound to AppService, an event bus
 * registration and a set of helpers. The manager runs from onStart to onStop, and the bus
 * registration lasts from onResume to onPause. The home button finishes the activity. The helpers
 * show error feedback, toggle the window's indeterminate progress and read localized text from the
 * App config with a resource fallback. Subclasses send requests through execute, which stores
 * results under each request's own cache key.
 */
package com.galvelix.deichmannapp.tablet.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.AppService;
import com.galvelix.deichmannapp.tablet.io.request.BaseRequest;
import com.galvelix.deichmannapp.tablet.model.BaseResponse;
import com.galvelix.deichmannapp.tablet.ui.activity.ErrorActivity;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import pl.mg6.android.maps.extensions.GoogleMap;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Each activity owns its own manager. It is created with the field, so it exists before
	 * onStart starts it.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(AppService.class);

	public interface MapProvider {
		public GoogleMap getMap();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses must call
		// super.onCreate before setContentView. Without it, showProgress has no progress indicator
		// to show.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// getActionBar returns null under themes without an action bar, hence the guard.
		if(getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The Up button is treated as back: the activity finishes and the event is consumed by
		// returning true.
		case android.R.id.home:
			finish();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity receives bus events only while resumed. The register and unregister calls
		// must stay paired across onResume and onPause.
		App.getBus().register(this);
	}
	
	@Override
	protected void onPause() {
		App.getBus().unregister(this);
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mSpiceManager.start(this);
	}
	
	@Override
	protected void onStop() {
		// The manager is stopped only if onStart actually started it.
		if (mSpiceManager.isStarted()) {
			mSpiceManager.shouldStop();
		}
		super.onStop();
	}
	
	/**
	 * Returns true when a toast was shown, and false when the response succeeded, the error
	 * screen was opened or nothing could be shown.
	 */
	public boolean showBadResponseNotification(BaseResponse response){
		boolean success = response.success;
		boolean result = true;
		// Any exception, such as one from a null or empty errors list, ends in the catch and
		// returns false with nothing shown.
		try{
			if (!success) {
				String errorMessage = response.errors.get(0).message;
				int errorId = response.errors.get(0).errorId;
				// Cached data of the response's class is removed, so a later request fetches it
				// again rather than being served this failed result.
				mSpiceManager.removeDataFromCache(response.getClass());
				// these errors open the error screen instead of a toast
				if (errorId == 5001 || errorId == 5002 || errorId == 5003) {
					String title = App.getConfig().getText("ScannerTitleKey");
					// The title comes from the config key "ScannerTitleKey", falling back to the
					// scanner_info string when it is null or empty.
					showErrorScreen(TextUtils.isEmpty(title) ? getString(R.string.scanner_info) : title, errorMessage);
					result = false;
				} else {
					result = true;
					Toast.makeText(BaseActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A successful response shows nothing and returns false.
				result = false;
			}
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	
	protected void showErrorScreen(String title, String description){
		Intent intent = new Intent(this, ErrorActivity.class);
		intent.putExtra(ErrorActivity.EXTRA_TITLE, title);
		intent.putExtra(ErrorActivity.EXTRA_DESCRIPTION, description);
		startActivity(intent);
	}
	
	public void showProgress(boolean isShowProgress) {
		// This has a visible effect only because onCreate requested the indeterminate progress
		// feature.
		setProgressBarIndeterminateVisibility(isShowProgress); 
	}
	
	protected void setTextLocalized(View view, String textKey, int defaultTextResID){
		TextView tv = (TextView)view;
		tv.setText(getTextLocalized(textKey, defaultTextResID));
	}
	
	/**
	 * The config text is used unless it is null or empty, and then the string resource is used. If
	 * reading the config throws, the resource is tried on its own. If that throws too, null is
	 * returned.
	 */
	protected String getTextLocalized(String textKey, int defaultTextResID){
		String result = null;
		try{
			result = App.getConfig().getText(textKey);
			if(TextUtils.isEmpty(result)){
				result = getString(defaultTextResID);
			}
		}catch(Exception e){
			e.printStackTrace();
			try{
				result = getString(defaultTextResID);
			}catch(Exception ee){
				ee.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Like the resource overload, but the fallback is a literal, so the result is defaultText
	 * whenever the config throws or has no text.
	 */
	protected String getTextLocalized(String textKey, String defaultText){
		String result = null;
		try{
			result = App.getConfig().getText(textKey);
			if(TextUtils.isEmpty(result)){
				result = defaultText;
			}
		}catch(Exception e){
			e.printStackTrace();
			result = defaultText;
		}
		
		return result;
	}
	
	protected <T> void execute(BaseRequest<T> request, long cacheExpiryDuration, RequestListener<T> requestListener) {
		// Results are cached under the request's own key for cacheExpiryDuration milliseconds and
		// then delivered to the listener. This needs the manager started, which is between onStart
		// and onStop.
		mSpiceManager.execute(request, request.getCacheKey(), cacheExpiryDuration, requestListener);
	}
}
