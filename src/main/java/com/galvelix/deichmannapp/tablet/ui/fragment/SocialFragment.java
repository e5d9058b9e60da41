/*
 * Shows a styled title and text above a list of social media platforms fetched from the server.
 * onAppear starts the request only while mPlatforms is null, and a successful response stores the
 * list and binds it. When the view is recreated, onCreateView binds the kept list again instead of
 * fetching it anew. A missing connection gets an error screen; any other failure shows a toast.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetMediaPlatformsRequest;
import com.galvelix.deichmannapp.tablet.model.MediaPlatforms;
import com.galvelix.deichmannapp.tablet.ui.adapter.MediaPlatformsAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class SocialFragment extends BaseFragment {

    private TextView mSocialTitle;
    private TextView mSocialText;
    private ListView mPlatformsView;

    private Typeface mThinTypeface;
    private Typeface mLightTypeface;

    /**
     * Null until the first successful response; it works both as the cached data and as the
     * "already fetched" flag.
     */
    private ArrayList<MediaPlatforms.MediaPlatform> mPlatforms;

    // listener for media platforms request
    private RequestListener<MediaPlatforms> mGetMediaPlatformsRequestListener = new RequestListener<MediaPlatforms>() {

        @Override
        public void onRequestSuccess(MediaPlatforms result) {
            showProgress(false);
            // A false success leaves mPlatforms null, so the next onAppear asks again.
            if (result.success) {
                populateMediaPlatforms(result.platforms);
            } else {
                showBadResponseNotification(result);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showProgress(false);
            // A missing connection gets a full error screen; any other failure shows a long toast
            // with the configured text, or the string resource when the config has none.
            if (spiceException instanceof NoNetworkException) {
                String title = getString(R.string.error_no_connection_title);
                String message = getString(R.string.error_no_connection_message);
                showErrorScreen(title, message);
            } else {
                String message = App.getConfig().getText("DROID_NotificationRequestFailedKey");
                Context c = getValidContext();
                Toast.makeText(c, message == null ? getString(R.string.notification_request_failed) : message, Toast.LENGTH_LONG).show();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);
        findViews(view);
        initViews();
        translateViews();
        // A recreated view has a fresh ListView with no adapter, so the kept list is bound to it
        // here.
        if (mPlatforms != null) {
            populateMediaPlatforms(mPlatforms);
        }
        return view;
    }

    /**************************************************************************************
     * Views
     **************************************************************************************/
    private void findViews(View view) {
        mSocialTitle = (TextView) view.findViewById(R.id.fragment_social_title);
        mSocialText = (TextView) view.findViewById(R.id.fragment_social_subtitle);
        mPlatformsView = (ListView) view.findViewById(R.id.fragment_social_medias);
    }

    private void initViews() {
        // Both fonts are loaded from assets on every view creation.
        mThinTypeface = Typeface.createFromAsset(getValidContext().getAssets(), "fonts/Roboto-Thin.ttf");
        mLightTypeface = Typeface.createFromAsset(getValidContext().getAssets(), "fonts/Roboto-Light.ttf");

        mSocialTitle.setTypeface(mLightTypeface);
        mSocialText.setTypeface(mThinTypeface);
    }

    private void translateViews() {
        // Each text uses the configured value for its key, falling back to the string resource.
        setTextLocalized(mSocialTitle, "tab_socialmedia_hl", R.string.social_title);
        setTextLocalized(mSocialText, "tab_socialmedia_text", R.string.social_text);
    }

    /**************************************************************************************
     * Lifecycle
     **************************************************************************************/
    @Override
    public void onAppear() {
        super.onAppear();
        // Fetches only when nothing is cached, so switching back to this screen does not repeat
        // the request.
        if (mPlatforms == null) {
            requestMediaPlatforms();
        }
    }

    /**************************************************************************************
     * Data
     **************************************************************************************/
    private void requestMediaPlatforms() {
        showProgress(true);

        GetMediaPlatformsRequest request = new GetMediaPlatformsRequest();
        // Passes one day as the cache lifetime to execute.
        execute(request, DateUtils.DAY_IN_MILLIS, mGetMediaPlatformsRequestListener);
    }

    private void populateMediaPlatforms(ArrayList<MediaPlatforms.MediaPlatform> platforms) {
        // The list is stored before binding, so onCreateView can rebind it later.
        mPlatforms = platforms;
        // A new adapter is built on every call, replacing any previous one.
        MediaPlatformsAdapter adapter = new MediaPlatformsAdapter(getActivity(), mPlatforms);
        mPlatformsView.setAdapter(adapter);
    }

}
