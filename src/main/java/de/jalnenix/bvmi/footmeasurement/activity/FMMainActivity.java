/*
 * Entry activity. On creation it loads the localized strings from its launching Intent into
 * FMGlobal, classifies the screen height in dp to set the FMGlobal layout deltas, and starts
 * FMWelcomeActivity with request code 1, finishing itself when that activity returns. While it
 * exists it listens to FMPhotoBuffer and keeps two static flags, one for a newly arrived photo and
 * one for a valid result, saving them across state changes.
 */
package de.jalnenix.bvmi.footmeasurement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBufferListener;

/**
 *         stellt die Einstiegsactivity der Fußvermessungsapp dar
 **/
public class FMMainActivity extends Activity implements FMPhotoBufferListener {

    static final String STATE_NEW_PHOTO = "newPhoto";
    static final String STATE_VALID_RESULT = "validResult";

    /**
     * Static, so every instance shares these flags. They are also written to the saved-state
     * Bundle and read back in onCreate and onRestoreInstanceState.
     */
    private static Boolean newPhoto = false;
    private static Boolean validResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
          Holen des Intents   
         */
        Intent intent = this.getIntent();


        //Show maximum heap size
        System.out.println("MAX. HEAP SIZE: " + (double) Runtime.getRuntime().maxMemory() / 1000.0 / 1000.0 + " MB");

        //Show display density
        System.out.println("Screen density: " + getResources().getDisplayMetrics().densityDpi);

        // Hole Lokalisierte Strings
        FMGlobal.localeStrings = new FMLocale(intent);

        if (FMGlobal.localeStrings != null) {
            // "fm_app_name" is in neither built-in table, so unless the Intent map supplies it,
            // getString returns the key and the title becomes "fm_app_name".
            String appLabel = FMGlobal.localeStrings.getString("fm_app_name");
            if (appLabel != null) {
                System.out.println("Application Name: " + appLabel);
                setTitle(appLabel);
            }
        } else {
            System.out.println("No locales found!!!");
        }

		setContentView(R.layout.fmactivity_main);

        //Size offsets depending on the display height in dp
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // FMGlobal fields outlive the activity, so the deltas are cleared before classifying; in
        // the middle band they stay zero.
        FMGlobal.delta_text = 0;
        FMGlobal.delta_image = 0;
        FMGlobal.delta_image_help = 0;
        int displaySizeY = metrics.heightPixels;
        FMGlobal.scale = getResources().getDisplayMetrics().density;
        // Converts the pixel height to dp, truncating. Example: 800 px at density 1.5 gives 799.5
        // / 1.5 = 533, which is below 580 and so selects -3/-50/-20. 1920 px at 3.0 gives 639,
        // which falls in the middle band, so the deltas stay zero.
        int yPxd = (int) ((displaySizeY - 0.5) / FMGlobal.scale);

        if (yPxd < FMGlobal.displayHeightLimit) {
            FMGlobal.delta_text = -3;
            FMGlobal.delta_image = -50;
            FMGlobal.delta_image_help = -20;
        }
        // The bound is strictly greater than 580 + 150 = 730 dp, so heights from exactly 580 to
        // 730 stay in the middle band.
        if (yPxd > FMGlobal.displayHeightLimit + FMGlobal.displayHeightOffset) {
            FMGlobal.delta_text = 3;
            FMGlobal.delta_image = 20;
            FMGlobal.delta_image_help = 35;
        }

        // Starte WelcomeActivity
        Intent fpIntentWelcome = new Intent(getApplicationContext(), FMWelcomeActivity.class);
        // The welcome screen runs on top of this activity, and whatever result it returns under
        // request code 1, onActivityResult then finishes this activity too.
        startActivityForResult(fpIntentWelcome, 1);

		/* Initialize Bundle extras */ 
        if (savedInstanceState != null) {
            newPhoto = savedInstanceState.getBoolean(STATE_NEW_PHOTO);
            validResult = savedInstanceState.getBoolean(STATE_VALID_RESULT);
        }

        FMPhotoBuffer.addNewPhotoListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Beenden
            case 1:
                finish();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        newPhoto = savedInstanceState.getBoolean(STATE_NEW_PHOTO);
        validResult = savedInstanceState.getBoolean(STATE_VALID_RESULT);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(STATE_NEW_PHOTO, newPhoto);
        savedInstanceState.putBoolean(STATE_VALID_RESULT, validResult);
        super.onSaveInstanceState(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    public void onDestroy() {
        super.onDestroy();
        FMPhotoBuffer.removeNewPhotoListener(this);
    }


    @Override
    public void onNewPhoto() {
        // Default setting
        validResult = false;
        // A new photo clears any earlier result, so validResult is true only after onValidResult
        // is called following this photo.
        newPhoto = true;
    }


    @Override
    public void onValidResult() {
        validResult = true;
    }
}
