/*
 * Loads sets of parallax views through a request cached for a day and shows one set at a time: its
 * tiles go in a horizontal list, and its backgroundId picks the image behind them. After each
 * successful load the first set is displayed. An id passed to requestParallax then replaces it
 * once data is present. A request made while hidden or before loading is kept in mRequest and
 * replayed from onAppear or the success listener, following the same deferral scheme as the news
 * screen.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetParallaxViewsRequest;
import com.galvelix.deichmannapp.tablet.model.ParallaxViews;
import com.galvelix.deichmannapp.tablet.ui.adapter.ParallaxAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class ParallaxFragment extends BaseFragment {

	/**
	 * Id of the requested set; it stays -1 until requestParallax is called, so the first set keeps
	 * showing.
	 */
	private int mParallaxId = -1;
	/**
	 * Pending selection; it is cleared only after mParallaxViews has loaded and the selection was
	 * shown.
	 */
	private REQUEST mRequest = REQUEST.NONE;
	private HListView mParallaxListView;
	private ImageView mBackgroundImageView;
	private List<ParallaxViews.ParallaxView> mParallaxViews;

	private enum REQUEST
	{
		NONE,
		PARALLAX
	}

	@Override
	public View onCreateView(	LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_parallax, container, false);
		findViews(rootView);
		return rootView;
	}

	protected void findViews(View rootView){
		mParallaxListView = (HListView) rootView.findViewById(R.id.fragment_parallax_list);
		mBackgroundImageView = (ImageView) rootView.findViewById(R.id.fragment_parallax_background);
	}

	/**
	 * Shows the set at once only when visible and loaded; otherwise it stores the request for
	 * onAppear or the success listener to replay.
	 */
	public void requestParallax( int id ){
		mParallaxId = id;
		if (isVisible()) {
			if (mParallaxViews != null) {
				displayParallaxView(getRequestedParallaxView());
			} else {
				mRequest = REQUEST.PARALLAX;
			}
        } else {
        	mRequest = REQUEST.PARALLAX;
        }		
	}

	/**
	 * Keeps the request pending while no sets are loaded.
	 */
	private void handleExternalRequest(){
		switch (mRequest) {
		case PARALLAX:
			if (mParallaxViews != null){
				displayParallaxView(getRequestedParallaxView());
				mRequest = REQUEST.NONE;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAppear() {
		super.onAppear();
		showProgress(false);
		// The pending request is handled before the fetch, and a fetch starts only when nothing
		// has loaded yet.
		handleExternalRequest();
		if (mParallaxViews == null){
			requestParallaxViews();
		}
	}

	private void requestParallaxViews(){
		GetParallaxViewsRequest request = new GetParallaxViewsRequest();
		// cache for one day
		execute(request, DateUtils.DAY_IN_MILLIS, mGetParallaxViewsRequestListener);
	}

	private void populateParallaxViews( List<ParallaxViews.ParallaxView> views ) {
		mParallaxViews = views;
		// Index 0 exists because the success listener passes only non-empty lists. The first set
		// shows until handleExternalRequest swaps in a requested one.
		displayParallaxView(views.get(0));
	}

	/**
	 * A null set, from an unmatched id, leaves the current adapter and background as they are.
	 */
	private void displayParallaxView( ParallaxViews.ParallaxView view ) {
		if (view != null){
            ParallaxAdapter adapter = new ParallaxAdapter(getActivity(), view.tiles);
            mParallaxListView.setAdapter(adapter);
            // Only backgroundId 1 and 2 have images; any other value keeps the previous
            // background.
            switch (view.backgroundId) {
				case 1:
					mBackgroundImageView.setImageResource(R.drawable.parallax_set01);
					break;
				case 2:
					mBackgroundImageView.setImageResource(R.drawable.parallax_set02);
					break;
				default:
					break;
			}
        }
	}

	/**
	 * Linear scan by id; the last match wins on duplicates, and null means not loaded or not
	 * found.
	 */
	private ParallaxViews.ParallaxView getRequestedParallaxView(){
		ParallaxViews.ParallaxView parallaxView = null;
		if (mParallaxViews != null) {
	        for (ParallaxViews.ParallaxView entry : mParallaxViews) {
	        	if (entry.id == mParallaxId){
	        		parallaxView = entry;
	        	}
	        }
		}
        return parallaxView;
	}

	// get parallax views listener
	private RequestListener<ParallaxViews> mGetParallaxViewsRequestListener = new RequestListener<ParallaxViews>() {
		@Override
	    public void onRequestSuccess(final ParallaxViews result) {
			showProgress(false);
			// Empty or unsuccessful results go to the bad-response path without replacing loaded
			// sets, so a pending request stays pending.
			if (result.success && result.views != null && result.views.size() > 0){
				populateParallaxViews(result.views);
			    handleExternalRequest();
			} else {
				removeFromCache(ParallaxViews.class);
				showBadResponseNotification(result);
			}
		}
		@Override
		public void onRequestFailure(SpiceException exception) {
			showProgress(false);
			if (exception instanceof NoNetworkException) {
				String title = getString( R.string.error_no_connection_title );
				String message = getString( R.string.error_no_connection_message );
				showErrorScreen(title, message);
			} else {
				String messageNotification = App.getConfig().getText("DROID_NotificationRequestFailedKey");
				Toast.makeText(getValidContext(),
								(messageNotification != null) ? messageNotification
																: getString(R.string.notification_request_failed),
								Toast.LENGTH_LONG).show();					  
			}
		}
	};
}
