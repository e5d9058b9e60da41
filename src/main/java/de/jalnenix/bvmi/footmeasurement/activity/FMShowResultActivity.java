/*
 * Shows the result screen. It inflates the result layout and turns the action bar into a back
 * control titled with a localized string from FMGlobal.localeStrings. It then widens the
 * check-photo fragment to two thirds of the display before calling its configureView. Pressing the
 * up arrow starts FMTakePhotoActivity with clear-top and single-top flags.
 */
package de.jalnenix.bvmi.footmeasurement.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.ui.FMFrag_Step06_CheckPhoto;

public class FMShowResultActivity extends Activity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the fragment lookup below, because the check-photo
        // fragment is found by its id in this layout.
        setContentView(R.layout.fmactivity_showresult);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar actionBar = getActionBar();
        // Enabling the up arrow makes the action bar send android.R.id.home, which
        // onOptionsItemSelected turns into navigation back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        String title = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_navbar_button_back");
        actionBar.setTitle(title);
        actionBar.setDisplayShowTitleEnabled(true);
        // Hiding the home icon leaves only the arrow and the localized title in the bar.
        actionBar.setDisplayShowHomeEnabled(false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // make a 2/3 view for Check Photo
        double width =metrics.widthPixels*2.0/3.0;

        // The width of 0 is replaced below by two thirds of the display width in pixels, truncated
        // by the int cast; for example 1920 px gives 1280.0, so 1280, and 1000 px gives 666.67, so
        // 666.
        LinearLayout.LayoutParams params_cp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params_cp.width = (int)width;
        FMFrag_Step06_CheckPhoto fragment_cp = (FMFrag_Step06_CheckPhoto) getFragmentManager().findFragmentById(R.id.fm_fragment_checkphoto);
        fragment_cp.getView().setLayoutParams(params_cp);
        // configureView runs only after the new layout params are on the fragment's view.
        fragment_cp.configureView();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // back
            Intent myIntent = new Intent(getApplicationContext(), FMTakePhotoActivity.class);
            // Back returns to the FMTakePhotoActivity below, closing this one.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(myIntent, 0);


        }
        // True is returned for every item, including those other than home, so no selection is
        // passed on to default handling.
        return true;
    }

}
