package com.galvelix.deichmannapp.tablet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.dm.zbar.android.scanner.ZBarScannerActivity;

/**
 * Scanner screen with a localized info overlay laid over the scanner content.
 */
public class BarCodeScannerActivity extends ZBarScannerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Inflated without a parent, so the root layout params from the XML are dropped. The
        // explicit MATCH_PARENT params below give the overlay its size.
        View infoOverlay = LayoutInflater.from(this).inflate(R.layout.view_scanner_overlay, null);

        TextView titleView = (TextView) infoOverlay.findViewById(R.id.activity_barcode_information_title);
        TextView textView = (TextView) infoOverlay.findViewById(R.id.activity_barcode_information_text);

        // The texts come from the config locale keys and fall back to the string resources.
        setTextLocalized(titleView, "ScannerTitleKey", R.string.barcode_scanner_info_title);
        setTextLocalized(textView, "ScannerTextKey", R.string.barcode_scanner_info_text);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView adds the overlay on top of the existing content instead of replacing it.
        addContentView(infoOverlay, layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The home button closes this screen instead of going to a parent activity.
        case android.R.id.home:
            finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    /**
     * Simple wrapper for setting text to the UI views in this activity.
     * 
     * @param view
     * @param localeKey
     * @param defaultText
     */
    protected void setTextLocalized(View view, String localeKey, int defaultText) {
        // The view must be a TextView, otherwise the cast throws ClassCastException.
        TextView textView = (TextView) view;
        textView.setText(getTextLocalized(localeKey, defaultText));
    }

    /**
     * Get the localized text entry if the config is initialized. Otherwise use the fail-over from the string
     * resources.
     * 
     * @param localeKey
     *            Key from the localized values list in the config
     * @param defaultText
     *            String ID from resources to use if the key look up fails
     */
    protected String getTextLocalized(String localeKey, int defaultText) {
        // Any exception, such as a missing config, falls back to the resource string. If that
        // lookup also throws, null is returned.
        String result = null;

        /*
         * In this kind of try-catch we bury the exception because we want to fail-over to the defaults.
         */
        try {
            result = App.getConfig().getText(localeKey);
            if (TextUtils.isEmpty(result)) {
                result = getString(defaultText);
            }
        } catch (Exception e) {
            e.printStackTrace();

            try {
                result = getString(defaultText);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Get the localized text entry if the config is initialized. Otherwise use the passed default.
     * 
     * @param localeKey
     *            Key from the localized values list in the config
     * @param defaultText
     *            Text to use in case if the locale key is not found or the app is not configured
     */
    protected String getTextLocalized(String localeKey, String defaultText) {
        // Returns defaultText when the config lookup throws or yields null or empty text.
        String result = defaultText;

        /*
         * In this kind of try-catch we bury the exception because we want to fail-over to the defaults.
         */
        try {
            result = App.getConfig().getText(localeKey);
            if (TextUtils.isEmpty(result)) {
                result = defaultText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
