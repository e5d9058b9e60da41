package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ZBar scanner's activity, which no package registry serves; the decoding camera
 * is a device and is not rebuilt. It shows a camera preview area; the device's part hands a decoded
 * text to onCodeDecoded, which finishes with RESULT_OK and the text under "SCAN_RESULT".
 */
public class ZBarScannerActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = new RelativeLayout(this);
        content.addView(new SurfaceView(this), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(content);
    }

    public void onCodeDecoded(String text) {
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
        finish();
    }
}
