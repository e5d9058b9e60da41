package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Unity player's activity, which no package registry serves; the Unity engine is
 * not rebuilt. It shows a plain view where the engine would render; the engine's messages to the
 * activity (such as InsiteActivity.OnMarkerObjectClick) are called on it by the engine's part.
 */
public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView engineView = new TextView(this);
        engineView.setText("Unity");
        setContentView(engineView);
    }
}
