package com.galvelix.deichmannapp.tablet.ui.activity;

import android.text.TextUtils;

import com.galvelix.deichmannapp.tablet.R;
import com.unity3d.player.UnityPlayerNativeActivity;

/**
 * Activity hosting the Insite viewer.
 */
public class InsiteActivity extends UnityPlayerNativeActivity {
    /**
     * Callback when a marker object is being tapped. Opens the given link as web content.
     */
    public void OnMarkerObjectClick(String url) {
        // A null or empty url is ignored, so no web screen opens for a marker without a link.
        if (!TextUtils.isEmpty(url)) {
            ModalActivity.startWebContent(getString(R.string.app_name), url, true, true, this);
        }
    }
}
