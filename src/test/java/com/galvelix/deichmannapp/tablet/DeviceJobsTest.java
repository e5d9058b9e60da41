/*
 * Drives the running app through device-side paths: scanning codes into product, modal and store
 * screens, opening flyer marker links, reporting the push registration, the double back press and
 * a full foot measurement run. Each test starts the app with AppRunner and leaves it in the @After
 * method, so no test sees another's screens. The scanner round trip is pulled into scan, and
 * navigation and text reading come from ShoppingJobsTest. Results are read from started intents,
 * toasts, shared preferences, the backend's push token list and the last recorded analytics hit.
 */
package com.galvelix.deichmannapp.tablet;

import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.navigate;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.shown;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent.Destination;
import com.galvelix.deichmannapp.tablet.gcm.GcmHelper;
import com.galvelix.deichmannapp.tablet.ui.activity.BarCodeScannerActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.InsiteActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.fragment.ScannerFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.octo.android.robospice.SpiceManager;

import de.jalnenix.bvmi.fm.R.id;
import de.jalnenix.bvmi.footmeasurement.MeasureJobTest;
import de.jalnenix.bvmi.footmeasurement.activity.FMMainActivity;
import de.jalnenix.bvmi.footmeasurement.activity.FMShowResultActivity;
import de.jalnenix.bvmi.footmeasurement.activity.FMWelcomeActivity;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers select a 1280x800 dp landscape mdpi screen, so the tablet layouts whose ids the
 * tests look up are the ones inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceJobsTest {

    @After
    public void leaveTheApp() {
        // Runs after every test, including the push test that already stops and restarts the app
        // itself.
        AppRunner.stop();
    }

    /**
     * Returns the newest analytics hit, whose keyed fields such as "&cd", "&ec" and "&el" the
     * tests assert on; with no hits recorded, get(-1) throws.
     */
    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = EasyTracker.getInstance(RuntimeEnvironment.getApplication()).getHits();
        return hits.get(hits.size() - 1);
    }

    /** The scanner decodes the text and the main screen, back in front, handles it. */
    private static Intent scan(MainActivity main, String code) throws Exception {
        main.findViewById(R.id.fragment_scanner_barcode_button).performClick();
        // The click does not open the scanner itself; it only queues the intent, which is then
        // built into a real activity below.
        Intent scanner = shadowOf(main).getNextStartedActivity();
        BarCodeScannerActivity activity = Robolectric.buildActivity(BarCodeScannerActivity.class, scanner).setup().get();
        activity.onCodeDecoded(code);
        // Pausing before the result arrives and resuming afterwards matches the order seen when
        // the scanner sits on top of the main screen.
        AppRunner.mainScreen().pause();
        shadowOf(main).receiveResult(scanner, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        AppRunner.mainScreen().resume();
        // The condition holds at once, so this only lets queued work run before the next started
        // activity is read.
        AppRunner.idleUntil(() -> true);
        // Null means the main screen handled the code in place; otherwise this is the screen the
        // code opened.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scannedCodesOpenProductsPagesAndTheStore() throws Exception {
        final MainActivity main = AppRunner.start();
        // An empty extra opens the scanner screen with no preset; the wait ends once its fragment
        // is visible.
        navigate(Destination.SCANNER, "", () -> shown(main, ScannerFragment.class) != null);
        assertEquals("Scan & shop", text(main.getWindow().getDecorView(), R.id.fragment_scanner_information));

        main.findViewById(R.id.fragment_scanner_barcode_button).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(BarCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("01_SCANNER", lastHit().get("&cd"));
        Activity overlay = Robolectric.buildActivity(BarCodeScannerActivity.class, scanner).setup().get();
        assertEquals("Scanner", text(overlay.getWindow().getDecorView(), R.id.activity_barcode_information_title));

        // A product code starts no activity; the product page opens inside the main screen, which
        // the wait below checks by its article number.
        assertNull(scan(main, "1234567890128"));
        AppRunner.idleUntil(() -> main.findViewById(R.id.fragment_product_number) != null
                && "Art. no. 1234567".equals(text(main.getWindow().getDecorView(), R.id.fragment_product_number)));

        // The product page replaced the scanner, so the test returns to it and waits for the
        // button before scanning again.
        navigate(Destination.SCANNER, "", () -> main.findViewById(R.id.fragment_scanner_barcode_button).isShown());
        assertEquals(ModalActivity.class.getName(), scan(main, "https://www.retailer.example/qr").getComponent().getClassName());
        // A store web link is turned into a market: link that keeps the same id query.
        assertEquals("market://details?id=com.galvelix.app", scan(main, "https://play.google.com/store/apps/details?id=com.galvelix.app").getDataString());
        // An unrecognized code starts nothing and only shows a toast naming the code.
        assertNull(scan(main, "hello"));
        assertEquals("hello is not a valid code.", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.fragment_scanner_flyer_scan_button).performClick();
        assertEquals(InsiteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fragment_scanner_flyer_video_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theFlyersMarkersOpenTheirLinks() throws Exception {
        AppRunner.start();
        InsiteActivity insite = Robolectric.buildActivity(InsiteActivity.class).setup().get();
        // An empty marker link starts no activity.
        insite.OnMarkerObjectClick("");
        assertNull(shadowOf(insite).getNextStartedActivity());
        insite.OnMarkerObjectClick("http://www.retailer.example/flyer/offer.html");
        assertEquals("http://www.retailer.example/flyer/offer.html", shadowOf(insite).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL"));
    }

    @Test
    public void pushRegistrationIsReportedOnceUntilItIsRenewed() throws Exception {
        // Backend tokens may carry over from earlier tests, so the counts below are taken relative
        // to this baseline.
        int reported = AppRunner.backend().getPushTokens().size();
        AppRunner.start();
        AppRunner.idleUntil(() -> AppRunner.backend().getPushTokens().size() == reported + 1);
        SharedPreferences gcm = RuntimeEnvironment.getApplication().getSharedPreferences("GcmHelper", Context.MODE_PRIVATE);
        // The reported flag is set separately from the token reaching the backend, so the test
        // waits for both.
        AppRunner.idleUntil(() -> gcm.getBoolean("KEY_IS_REGISTRATION_ID_REPORTED", false));
        // The token at index reported is the one this start added.
        String token = AppRunner.backend().getPushTokens().get(reported);
        assertEquals(gcm.getString("KEY_REGISTRATION_ID", null), token);
        AppRunner.stop();
        Field manager = GcmHelper.class.getDeclaredField("sSpiceManager");
        manager.setAccessible(true);
        // Keeps the static manager from the first run so the restart can be checked against it.
        SpiceManager first = (SpiceManager) manager.get(null);

        AppRunner.start();
        // After the stop, the first run's manager is no longer started, even though the app is
        // running again.
        assertFalse(first.isStarted());
        // Gives background work time to send a second report if one were made; the count below
        // must still show one new token.
        Thread.sleep(500);
        AppRunner.idleUntil(() -> true);
        assertEquals(reported + 1, AppRunner.backend().getPushTokens().size());
        AppRunner.stop();

        // commit writes at once, so the next start reads the changed version; as long as the app's
        // own version is not 0, registration runs again and a second token is reported.
        gcm.edit().putInt("KEY_APP_VERSION", 0).commit();
        AppRunner.start();
        AppRunner.idleUntil(() -> AppRunner.backend().getPushTokens().size() == reported + 2);
        assertEquals(reported + 2, AppRunner.backend().getPushTokens().size());
    }

    @Test
    public void backLeavesTheMainScreenOnlyWhenPressedTwiceQuickly() throws Exception {
        MainActivity main = AppRunner.start();
        // A single press only warns; the test does not wait between the presses, so the second
        // counts as quick.
        main.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void footMeasurementRunsWithTheConfigsTextsAndReportsTheSize() throws Exception {
        MainActivity main = AppRunner.start();
        navigate(Destination.AR_FOOTMEASUREMENT, "", () -> true);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The device hands the intent on parcelled, as the host does.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // Rewinds the parcel so the intent is read from its start.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        FMMainActivity fm = Robolectric.buildActivity(FMMainActivity.class, delivered).setup().get();
        // The foot measurement entry screen only forwards to the welcome screen, whose texts come
        // from the config.
        Intent welcomeIntent = shadowOf(fm).getNextStartedActivity();
        FMWelcomeActivity welcome = Robolectric.buildActivity(FMWelcomeActivity.class, welcomeIntent).setup().visible().get();
        assertEquals("Foot measurement", text(welcome.getWindow().getDecorView(), id.fmstep01_welcome_textView_title));
        assertEquals("Start measuring", text(welcome.getWindow().getDecorView(), id.fmstep01_welcome_button_start));

        // Loads a drawn test photo of the test's fixed size into the shared buffer that the result
        // screen measures.
        FMPhotoBuffer.resetWithNewData(MeasureJobTest.drawPhoto(true, 250), MeasureJobTest.W, MeasureJobTest.H);
        Robolectric.buildActivity(FMShowResultActivity.class).setup().visible();
        AppRunner.idleUntil(() -> FMPhotoBuffer.getResult() != null);
        assertEquals("01_footmeasurement", lastHit().get("&ec"));
        // The label is also the failure message, so a mismatch shows the actual label; it must
        // read 40 or 41 followed by "false true".
        assertTrue(lastHit().get("&el"), lastHit().get("&el").matches("4[01] false true"));
    }
}
