/*
 * Shows the photo-taking step. It inflates its layout and sets up the action bar as a localized
 * back control. It then calls configureView on the take-photo fragment declared in that layout,
 * and pressing up starts FMWelcomeActivity with clear-top and single-top flags.
 */
package de.jalnenix.bvmi.footmeasurement.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.ui.FMFrag_Step05_TakePhoto;

public class FMTakePhotoActivity extends Activity {




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmactivity_takephoto);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar actionBar = getActionBar();
        // The up arrow makes the bar deliver android.R.id.home to onOptionsItemSelected; the home
        // icon is hidden below so that only arrow and title show.
        actionBar.setDisplayHomeAsUpEnabled(true);
        String title = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_navbar_button_back");
        actionBar.setTitle(title);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // The fragment is looked up after setContentView, since it is declared in that layout
        // under this id.
        FMFrag_Step05_TakePhoto fragment = (FMFrag_Step05_TakePhoto) getFragmentManager().findFragmentById(R.id.fragment_takephoto);
        fragment.configureView();

        
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

           // back
            Intent myIntent = new Intent(getApplicationContext(), FMWelcomeActivity.class);
            // Back returns to the FMWelcomeActivity below, closing this one.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(myIntent, 0);
           

        }
        // Every item reports handled, whether or not it was home.
        return true;
    }

}
