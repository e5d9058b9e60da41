/*
 * Runs the store finder and store details under Robolectric on the started app. deviceAt feeds a
 * position through the shadowed LocationManager, and storesList opens the map screen and returns
 * its list. The tests check the list against the map markers, text search, store actions and the
 * compass, the favourite store, and which source supplies the last known position. Each test ends
 * with AppRunner.stop().
 */
package com.galvelix.deichmannapp.tablet;

import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.navigate;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.shown;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent.Destination;
import com.galvelix.deichmannapp.tablet.model.Stores;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.fragment.SearchFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.StoresFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StoreFinderJobsTest {

    @After
    public void leaveTheApp() {
        AppRunner.stop();
    }

    /** The device reports where it is. */
    static void deviceAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time, so it is newer than any last known location set
        // earlier in the same test.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Runs what the location update queued on the main thread, so listeners have the position
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Navigates to the map with an empty extra and waits until the StoresFragment is shown before
     * looking up its list.
     */
    private static ListView storesList(MainActivity main) throws Exception {
        navigate(Destination.MAP, "", () -> shown(main, StoresFragment.class) != null);
        return (ListView) shown(main, StoresFragment.class).getView().findViewById(R.id.fragment_stores_stores_list);
    }

    @Test
    public void storeFinderListsNearbyStoresOnTheMapAndShowsMore() throws Exception {
        final MainActivity main = AppRunner.start();
        // The position is set before the finder opens, so its first search is around this point.
        deviceAt(40.75, -73.98);
        final ListView list = storesList(main);
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The adapter count includes the footer row: 25 stores plus one "show more" footer.
        assertEquals(25 + 1, list.getAdapter().getCount());
        Stores.Store nearest = (Stores.Store) list.getAdapter().getItem(0);
        GoogleMap map = main.getMap();
        // The map already holds all 32 stores of the answer while the list shows only 25 of them.
        assertEquals(32, map.getMarkers().size());
        // The camera goes to the location the answer carries: here the position sent.
        assertEquals(40.75, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(-73.98, map.getCameraPosition().target.longitude, 0.001);

        View footer = main.findViewById(R.id.store_list_show_more);
        footer.performClick();
        // After "show more" all 32 stores are listed and the footer is removed, so the count is 32
        // with no footer.
        assertEquals(32, list.getAdapter().getCount());
        assertEquals(0, list.getFooterViewsCount());

        // A cluster zooms in to its stores, a store marker shows that store.
        Marker cluster = null;
        // Keeps the last cluster among the displayed markers.
        for (Marker marker : map.getDisplayedMarkers()) {
            if (marker.isCluster()) {
                cluster = marker;
            }
        }
        float zoom = map.getCameraPosition().zoom;
        map.clickMarker(cluster);
        assertTrue(map.getCameraPosition().zoom > zoom);
        // The marker at index 3 must be a single store, since its data is read as a Stores.Store.
        Marker single = map.getMarkers().get(3);
        map.clickMarker(single);
        ViewSwitcher switcher = (ViewSwitcher) main.findViewById(R.id.fragment_stores_list_details_switcher);
        // Child 1 of the switcher is the details view. The camera then centres on the store at
        // zoom 15.
        assertEquals(1, switcher.getDisplayedChild());
        final Stores.Store store = (Stores.Store) single.getData();
        AppRunner.idleUntil(() -> main.findViewById(R.id.view_store_details_city) != null
                && store.city.equals(text(main.getWindow().getDecorView(), R.id.view_store_details_city)));
        assertEquals(store.latitude, map.getCameraPosition().target.latitude, 0.0001);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        // Back to the list, then a tap on the first row. The locate button must then bring the
        // camera to the nearest store recorded at the start.
        main.findViewById(R.id.fragment_stores_back_button).performClick();
        list.performItemClick(null, 0, 0);
        main.findViewById(R.id.fragment_stores_locate_button).performClick();
        assertEquals(nearest.latitude, map.getCameraPosition().target.latitude, 0.0001);
    }

    @Test
    public void storeFinderSearchesByTextAndTellsWhenNothingIsFound() throws Exception {
        final MainActivity main = AppRunner.start();
        final ListView list = storesList(main);
        AppRunner.idleUntil(() -> list.getAdapter() != null);
        // Search text is passed as the map extra. The wait ends when exactly one store row
        // remains, not counting the footer.
        navigate(Destination.MAP, "fulton", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        Stores.Store found = (Stores.Store) list.getAdapter().getItem(0);
        assertEquals("Fulton Street 400", found.street);
        CameraPosition camera = main.getMap().getCameraPosition();
        assertEquals(found.latitude, camera.target.latitude, 0.0001);

        // A text that matches nothing leaves a not-found toast instead of a list.
        navigate(Destination.MAP, "zzzz", () -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeDetailsDialRouteCompassAndFavourite() throws Exception {
        final MainActivity main = AppRunner.start();
        // The device sits south-west of store 201, which lies at 40.723, -73.999.
        deviceAt(40.70, -74.02);
        navigate(Destination.STORE, "201", () -> main.findViewById(R.id.view_store_details_city) != null
                && "New York".equals(text(main.getWindow().getDecorView(), R.id.view_store_details_city)));
        View details = shown(main, SearchFragment.class).getView();
        assertEquals("Broadway 500", text(details, R.id.view_store_details_street));
        // The distance line is hidden on this screen.
        assertFalse(details.findViewById(R.id.view_store_details_distance).isShown());
        // The opening hours arrive as HTML and are loaded into the details WebView.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.view_store_details_webview)).getLastLoadDataWithBaseURL().data.contains("<b>Mon-Sat</b>"));
        // Only the shown store is on the map.
        assertEquals(1, main.getMap().getMarkers().size());

        details.findViewById(R.id.view_store_details_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the store's phone number after "tel:", with its spaces kept.
        assertEquals("tel:+1 212 0000001", dial.getDataString());
        details.findViewById(R.id.view_store_details_route).performClick();
        // The route link uses the device position as the start and the store's coordinates as the
        // destination.
        assertEquals("http://maps.google.com/maps?saddr=40.7,-74.02&daddr=40.723,-73.999",
                shadowOf(main).getNextStartedActivity().getDataString());
        details.findViewById(R.id.view_store_details_news).performClick();
        assertEquals(ModalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The compass turns toward the store (north-east of the device) as locations come in.
        deviceAt(40.70, -74.02);
        // Lets one second of main-thread work run so the compass can turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float rotation = details.findViewById(R.id.view_store_details_compass).getRotation();
        assertTrue("rotation " + rotation, rotation > 20 && rotation < 50);

        details.findViewById(R.id.view_store_details_favorite).performClick();
        // Marking stores store 201 in the preferences, and the button text switches to the unmark
        // label.
        assertEquals(201, App.getPreferences().getFavoriteStore().id);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.store_details_unmark_favorite),
                text(details, R.id.view_store_details_favorite));

        // The finder's favourite button opens the kept store; unmarking hides it.
        storesList(main);
        View favourite = main.findViewById(R.id.fragment_stores_favorite_button);
        assertTrue(favourite.isShown());
        favourite.performClick();
        final View finder = shown(main, StoresFragment.class).getView();
        AppRunner.idleUntil(() -> finder.findViewById(R.id.view_store_details_favorite) != null);
        finder.findViewById(R.id.view_store_details_favorite).performClick();
        assertEquals(null, App.getPreferences().getFavoriteStore());
        // Unmarking from the finder's details clears the preference and hides the finder's
        // favourite button.
        assertFalse(favourite.isShown());

        // Before its details have come, a store can't be marked.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears earlier started activities, so the wait below reacts only to what opening store
        // 202 without a network starts.
        shadowOf(main).clearNextStartedActivities();
        navigate(Destination.STORE, "202", () -> shadowOf(main).peekNextStartedActivity() != null);
        View unloaded = shown(main, SearchFragment.class).getView().findViewById(R.id.view_store_details_favorite);
        unloaded.performClick();
        // With no details loaded, the tap stores nothing and the button keeps its mark label.
        assertEquals(null, App.getPreferences().getFavoriteStore());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.store_details_mark_favorite), ((TextView) unloaded).getText().toString());
    }

    @Test
    public void theLastKnownPositionComesFromTheNewestSource() throws Exception {
        // Starts no app. Only the pending main-thread work runs, and each step below adds a newer
        // source.
        shadowOf(Looper.getMainLooper()).idle();
        App.setConfig(null);
        // With no config, the last known latitude is expected to be 51.4556.
        assertEquals(51.4556f, App.getLocation().getLastKnownLatitude(), 0.0001f);
        com.galvelix.deichmannapp.tablet.model.Config config = new com.galvelix.deichmannapp.tablet.model.Config();
        config.map.latitude = 40.5f;
        App.setConfig(config);
        // The config's map latitude is used once a config is set.
        assertEquals(40.5f, App.getLocation().getLastKnownLatitude(), 0.0001f);

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(48.1);
        last.setLongitude(11.5);
        last.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // A last known GPS fix takes over from the config.
        assertEquals(48.1f, App.getLocation().getLastKnownLatitude(), 0.0001f);

        deviceAt(53.55, 9.99);
        // A live location update is newer still and supplies both latitude and longitude.
        assertEquals(53.55f, App.getLocation().getLastKnownLatitude(), 0.0001f);
        assertEquals(9.99f, App.getLocation().getLastKnownLongitude(), 0.0001f);
    }
}
