/*
 * Checks how links turn into navigation requests and how the config formats prices, distances and
 * locale texts. A subscriber on the app's event bus is registered before each test and
 * unregistered after it, so every NavigationRequestedEvent posted in between is recorded. Each
 * navigation check is then read from the first event its call produced.
 */
package com.galvelix.deichmannapp.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent;
import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent.Destination;
import com.galvelix.deichmannapp.tablet.model.Config;
import com.galvelix.deichmannapp.tablet.model.Product;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;
import com.galvelix.deichmannapp.tablet.util.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {

    /**
     * Events arrive in the order they were posted. assertNavigates clears this list before each
     * call, so index 0 is always the event from that call.
     */
    private final List<NavigationRequestedEvent> mEvents = new ArrayList<NavigationRequestedEvent>();
    private final Object mRecorder = new Object() {
        @Subscribe
        public void onNavigationRequested(NavigationRequestedEvent event) {
            mEvents.add(event);
        }
    };

    @Before
    public void record() {
        App.getBus().register(mRecorder);
    }

    @After
    public void stopRecording() {
        App.getBus().unregister(mRecorder);
    }

    /**
     * Passes the link as the assertion message, so a failure names the link that broke. If
     * navigateBy posts nothing, get(0) throws and the test fails.
     */
    private void assertNavigates(String link, Destination destination, String extra) {
        mEvents.clear();
        NavigationUtils.navigateBy(link);
        assertEquals(link, destination, mEvents.get(0).destination);
        assertEquals(link, extra, mEvents.get(0).extra);
    }

    @Test
    public void internalLinksNameTheirScreenAndPath() {
        // The host picks the screen and everything after it becomes the extra, slashes included
        // ("red/shoes"). A link with no path gets "".
        assertNavigates("galvelix://home", Destination.HOME, "");
        assertNavigates("galvelix://vendorsearch/Berlin", Destination.MAP, "Berlin");
        assertNavigates("galvelix://search/red/shoes", Destination.SEARCH, "red/shoes");
        // A capitalised "Product" host still maps to the product screen.
        assertNavigates("galvelix://Product/1234567", Destination.PRODUCT, "1234567");
        assertNavigates("galvelix://vendor/101", Destination.STORE, "101");
        assertNavigates("galvelix://fav_products", Destination.FAVORITE_PRODUCTS, "");
        assertNavigates("galvelix://nav", Destination.NAVIGATION_MENU, "");
        assertNavigates("galvelix://footmeasurement", Destination.AR_FOOTMEASUREMENT, "");
        assertNavigates("galvelix://calendar/2026-07-01/10:00/Sale", Destination.CALENDAR, "2026-07-01/10:00/Sale");
        // An unknown host gives UNKNOWN but still keeps its path "1" as the extra.
        assertNavigates("galvelix://beach/1", Destination.UNKNOWN, "1");
    }

    @Test
    public void otherLinksGoToTheShopOrAWebPage() {
        // A link into the shop path goes to SHOP and any other web link goes to URL. In both cases
        // the whole link is the extra.
        assertNavigates("http://www.retailer.example/shop/boots.html", Destination.SHOP, "http://www.retailer.example/shop/boots.html");
        assertNavigates("http://www.retailer.example/care.html", Destination.URL, "http://www.retailer.example/care.html");
        assertNavigates("", Destination.UNKNOWN, "");

        // An availability of vendor type STORE goes to that store, with storeId 201 as the string
        // "201", even though a shop link is also passed.
        Product.ProductAvailability store = new Gson().fromJson("{\"vendorType\":\"STORE\",\"storeId\":201}", Product.ProductAvailability.class);
        mEvents.clear();
        NavigationUtils.navigateBy(store, "http://www.retailer.example/shop/1.html");
        assertEquals(Destination.STORE, mEvents.get(0).destination);
        assertEquals("201", mEvents.get(0).extra);
    }

    @Test
    public void pricesAndDistancesFollowTheCountry() {
        Config config = new Config();
        config.currency = "€";
        config.currencySymbolPosition = "SUFFIX";
        config.measuringUnit = "KILOMETER";
        // The amount string is used as given, comma included. SUFFIX appends the symbol after a
        // space, and PREFIX puts it in front.
        assertEquals("19,90 €", config.getPriceString("19,90"));
        // 3.26 is rounded to one decimal and printed as "3.3 km". 12 keeps its ".0", and MILE
        // prints "mi".
        assertEquals("3.3 km", config.getDistanceString(Utils.getRoundedDouble(3.26f)));
        config.currency = "$";
        config.currencySymbolPosition = "PREFIX";
        config.measuringUnit = "MILE";
        assertEquals("$ 19,90", config.getPriceString("19,90"));
        assertEquals("12.0 mi", config.getDistanceString(Utils.getRoundedDouble(12f)));
    }

    @Test
    public void localeTextsAreMappedAndEmptyOnesMissing() {
        // Four entries: "a", an empty "b", one with a null name, and "a" again with "A2".
        Config config = new Gson().fromJson("{\"languageKeys\":[{\"name\":\"a\",\"value\":\"A\"},{\"name\":\"b\",\"value\":\"\"},"
                + "{\"name\":null,\"value\":\"nameless\"},{\"name\":\"a\",\"value\":\"A2\"}]}", Config.class);
        // Texts are only looked up after mapLocaleStrings has run.
        assertNull(config.getText("a"));
        config.mapLocaleStrings();
        // The later duplicate wins, and the empty value reads as missing. Two keys remain of the
        // four entries, since both "a" entries share one key.
        assertEquals("A2", config.getText("a"));
        assertNull(config.getText("b"));
        assertEquals(2, config.getLocaleMap().size());
    }
}
