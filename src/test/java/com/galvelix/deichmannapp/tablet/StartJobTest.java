/*
 * Runs the app's start under Robolectric against the backend from AppRunner.backend(). The tests
 * cover loading and storing the config, the main screen's drawer menu, an analytics screen hit, a
 * request sent twice, and the two failure paths: no network and a country without a config. Every
 * test ends with AppRunner.stop() in the @After method.
 */
package com.galvelix.deichmannapp.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent;
import com.galvelix.deichmannapp.tablet.io.request.GetConfigRequest;
import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.ui.activity.ErrorActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.LoadingActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartJobTest {

    @After
    public void leaveTheApp() {
        AppRunner.stop();
    }

    @Test
    public void startLoadsTheConfigAndOpensTheMainScreenWithItsMenu() throws Exception {
        MainActivity main = AppRunner.start();
        assertNotNull(main);

        // Reads the config that the start stored in the preferences, not only the one held in
        // memory.
        Config stored = App.getPreferences().getConfig();
        assertEquals(1, stored.countryId);
        assertEquals("Shoes for every step", App.getConfig().getText("tab_startpage_slogan"));
        ListView drawer = (ListView) main.findViewById(R.id.activity_main_left_drawer);
        // The drawer shows exactly one row per menu entry of the stored config, in the same order.
        assertEquals(stored.menu.size(), drawer.getAdapter().getCount());
        assertEquals(stored.menu.get(1).title, ((Config.NavigationMenuItem) drawer.getAdapter().getItem(1)).title);

        // Navigating home must record an analytics hit whose screen-name field "&cd" is "01_HOME".
        // The check reads the last hit sent.
        App.getBus().post(new NavigationRequestedEvent(NavigationRequestedEvent.Destination.HOME));
        List<Map<String, String>> hits = EasyTracker.getInstance(main).getHits();
        assertEquals("01_HOME", hits.get(hits.size() - 1).get("&cd"));
    }

    @Test
    public void aRequestTriedAgainIsSignedAgainAndAccepted() throws Exception {
        // Called only so that the backend is running before the request is built.
        AppRunner.backend();
        GetConfigRequest request = new GetConfigRequest();
        // The same request object is loaded twice. Both answers must succeed, so the second call
        // has to be signed anew rather than reusing the first signature.
        assertTrue(request.loadDataFromNetwork().success);
        assertTrue(request.loadDataFromNetwork().success);
    }

    @Test
    public void startWithoutNetworkShowsTheErrorScreen() throws Exception {
        AppRunner.backend();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The loading screen must then start
        // ErrorActivity, with the no-connection title in EXTRA_TITLE.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = AppRunner.nextStarted(loading);
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_connection_title), next.getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void aRefusedConfigIsReported() throws Exception {
        AppRunner.backend();
        Locale locale = Locale.getDefault();
        // Country "ZZ" has no config at the backend. The default Locale is JVM-wide, so the
        // finally block restores it for later tests.
        Locale.setDefault(new Locale("xx", "ZZ"));
        try {
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("There is no config for the country ZZ.", ShadowToast.getTextOfLatestToast());
            // After the refusal the loading screen starts no further activity; only the toast
            // naming the country appears.
            assertEquals(null, shadowOf(loading).getNextStartedActivity());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
