/*
 * Base for fragments that track when they really appear and disappear. A private VISIBLE/INVISIBLE
 * state is driven by onStart, onStop and onHiddenChanged, and each transition starts or stops a
 * fragment-owned SpiceManager. Requests therefore run only while the fragment is started and not
 * hidden. The class also registers on the bus while resumed and finds a parent that implements a
 * callback interface. It repeats BaseActivity's error, progress and localized text helpers,
 * falling back to the application context when detached.
 */
package com.galvelix.deichmannapp.tablet.ui.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public abstract class BaseFragment extends Fragment{

	private enum STATE { VISIBLE, INVISIBLE }
	
	private SpiceManager mSpiceManager = new SpiceManager(AppService.class);
	/**
	 * The state starts INVISIBLE, so the first onStart of a shown fragment triggers onAppear.
	 */
	private STATE mState = STATE.INVISIBLE;
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		// Checking mState means onAppear and onDisappear fire only on real transitions. For
		// example, hiding a fragment that is already stopped does nothing.
		if (hidden && mState == STATE.VISIBLE) {
			onDisappear();
		} else if (!hidden && mState == STATE.INVISIBLE) {
			onAppear();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The fragment receives bus events only while resumed. This is independent of the visible
		// state and the request manager.
		App.getBus().register(this);
	}
	
	@Override
	public void onPause() {
		App.getBus().unregister(this);
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A fragment started while hidden stays INVISIBLE until onHiddenChanged(false) reports it
		// shown.
		if (mState == STATE.INVISIBLE && !isHidden()) {
			onAppear();
		}
	}
	
	@Override
	public void onStop() {
		// The manager is stopped here on stop, so requests are not kept running in the background.
		if (mState == STATE.VISIBLE) {
			onDisappear();
		}
		super.onStop();
	}
	
	/**
	 * Overrides must call super, or the state never becomes VISIBLE and the manager is never
	 * started.
	 */
	public void onAppear() {
		mState = STATE.VISIBLE;
		// The isStarted check prevents a second start when appearing again without having stopped
		// in between.
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(getActivity());
		}
	}
	
	public void onDisappear() {
		mState = STATE.INVISIBLE;
		if (mSpiceManager.isStarted()) {
			mSpiceManager.shouldStop();
		}
	}
	
	/**
	 * The parent fragment is checked first, then the activity, so a nested fragment's implementing
	 * parent wins even if the activity also implements the interface. Null is returned when
	 * neither does or the fragment is detached.
	 */
	public static <T> T getParent(Fragment frag, Class<T> callbackInterface) {
		T result = null;
		Object parent = frag.getParentFragment();
		if (parent != null && callbackInterface.isInstance(parent)) {
			// The unchecked cast cannot fail, since isInstance has just confirmed the type.
			result = (T)parent;
		} else {
			parent = frag.getActivity();
			if (parent != null && callbackInterface.isInstance(parent)) {
				result = (T)parent;	
			}
		}
		return result;
	}
	
	public boolean showBadResponseNotification(BaseResponse response){
		boolean success = response.success;
		boolean result = true;
		// A null or empty errors list throws here and lands in the catch, returning false with
		// nothing shown.
		try{
			if (!success) {
				String errorMessage = response.errors.get(0).message;
				int errorId = response.errors.get(0).errorId;
				// The failed response's class is dropped from the cache so the next request
				// fetches fresh data.
				mSpiceManager.removeDataFromCache(response.getClass());
				// these errors open the error screen instead of a toast
				if (errorId == 5001 || errorId == 5002 || errorId == 5003) {
					String title = App.getConfig().getText("ScannerTitleKey");
					showErrorScreen(TextUtils.isEmpty(title) ? getString(R.string.scanner_info) : title, errorMessage);
					result = false;
				} else {
					result = true;
					// getValidContext lets the toast still appear after the fragment has been
					// detached from its activity.
					Toast.makeText(getValidContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			} else {
				
				result = false;
			}
		} catch(Exception e) {
			result = false;
		}
		return result;
	}
	
	protected void showErrorScreen(String title, String description){
		// The context falls back to the application context, so it is null only when that is null
		// too.
		Context context = getValidContext();
		if(context != null) {
			Intent intent = new Intent(context, ErrorActivity.class);
			intent.putExtra(ErrorActivity.EXTRA_TITLE, title);
			intent.putExtra(ErrorActivity.EXTRA_DESCRIPTION, description);
			startActivity(intent);
		} else {
			Log.w(BaseFragment.class.getSimpleName(), "Both getActivity() and getSherlockActivity() returns null! Can't proceed.");
		}
	}
	
	protected Context getValidContext(){
		// When the fragment is not attached, the application context stands in, which suits toasts
		// and intents but not UI tied to an activity.
		Context result = getActivity();
		if(result == null){
			result = App.getAppContext();
		}
		return result;
	}
	
	protected String getTextLocalized(String textKey, int defaultTextResID){
		String result = null;
		try{
			result = App.getConfig().getText(textKey);
			if(TextUtils.isEmpty(result)){
				// Only a null or empty config text falls back to the resource. If both lookups
				// throw, null is returned.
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
	
	protected void setTextLocalized(View view, String textKey, int defaultTextResID){
		TextView tv = (TextView) view;
		tv.setText(getTextLocalized(textKey, defaultTextResID));
	}
	
	public void showProgress(boolean isShowProgress) {
		// When the fragment is detached there is no window whose progress could be shown, so the
		// call does nothing.
		if(getActivity() != null){
			getActivity().setProgressBarIndeterminateVisibility(isShowProgress);
		}
	}
	
	protected <T> void execute(BaseRequest<T> request, long cacheExpiryDuration, RequestListener<T> requestListener) {
		// Requests can run only while the fragment is visible, because onAppear starts the manager
		// and onDisappear stops it.
		mSpiceManager.execute(request, request.getCacheKey(), cacheExpiryDuration, requestListener);
	}
	
	/**
	 * Drops every cached result whose type is the given class, whatever its cache key.
	 */
	protected void removeFromCache(Class classname){
		mSpiceManager.removeDataFromCache(classname);
	}
	
}
