/*
 * Shows an error screen whose title and description come from the EXTRA_TITLE and
 * EXTRA_DESCRIPTION extras of the launching intent. onCreate sets the layout before
 * initViewsFromData looks up its text views. The screen closes itself when the intent carries no
 * extras, and it also closes on the action bar home button.
 */
package com.galvelix.deichmannapp.tablet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.R;

public class ErrorActivity extends Activity {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error);

        // getActionBar can return null, for example under a theme without an action bar, so the up
        // button is only enabled when one exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViewsFromData(getIntent());
    }

    public void initViewsFromData(Intent data) {
        TextView titleView = (TextView) findViewById(R.id.activity_error_title);
        TextView descriptionView = (TextView) findViewById(R.id.activity_error_description);

        // If the intent has no extras, getExtras returns null and the NullPointerException is
        // caught, which closes the screen. A missing single key only yields a null string for that
        // view.
        try {
            Bundle extras = data.getExtras();

            titleView.setText(extras.getString(EXTRA_TITLE));
            descriptionView.setText(extras.getString(EXTRA_DESCRIPTION));
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home (up) button closes this screen; every other item goes to the default handling
        // and returns its result.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
}
