/*
 * Drives the shopping screens of the main activity: the drawer, the home teasers and top products
 * pager, quick search tabs, product details and the web shop. The static helpers here are also
 * used by DeviceJobsTest: navigate posts a navigation event on the app's bus and waits on a
 * condition, shown finds a visible fragment by its tag, and text, cell and detail read views once
 * layout has happened. Most checks wait through AppRunner.idleUntil, because screens fill in after
 * background loading and fragment transactions, then assert on view text, visibility or the intent
 * a click started.
 */
package com.galvelix.deichmannapp.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent;
import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent.Destination;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.ProductImagesActivity;
import com.galvelix.deichmannapp.tablet.ui.adapter.ProductsAdapter;
import com.galvelix.deichmannapp.tablet.ui.fragment.HomeFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.ParallaxFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.SearchFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.ShopFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.StoreFragment;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The same tablet landscape qualifiers as DeviceJobsTest, so the same layout ids resolve.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShoppingJobsTest {

    @After
    public void leaveTheApp() {
        AppRunner.stop();
    }

    static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        // Fragments are looked up by the simple class name used as their tag; one that is attached
        // but hidden counts as not shown.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    static void navigate(Destination destination, String extra, Callable<Boolean> until) throws Exception {
        // The destination and extra travel in the event; the screen appears only after idling, so
        // callers pass the condition that marks arrival.
        App.getBus().post(new NavigationRequestedEvent(destination, extra));
        AppRunner.idleUntil(until);
    }

    static String text(View root, int id) {
        // Throws if the id is missing or not a TextView, which ends a wait with an exception
        // rather than a false result.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The cell at the position of an HListView (headers included), as the list lays it out. */
    static View cell(View list, int position) {
        // The list's first child is the row holding the laid-out cells, so only cells already laid
        // out can be reached.
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position);
    }

    static View detail(final MainActivity main, final int id, final String text) throws Exception {
        // Waits for both the view and its text, since the id can exist with an older product's
        // text before the new one loads.
        AppRunner.idleUntil(() -> main.findViewById(id) != null && text.equals(text(main.getWindow().getDecorView(), id)));
        return main.findViewById(id);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() throws Exception {
        final MainActivity main = AppRunner.start();
        ListView drawer = (ListView) main.findViewById(R.id.activity_main_left_drawer);
        // Position 0 cannot be clicked, so drawer positions below start from 2.
        assertFalse(drawer.getAdapter().isEnabled(0));

        drawer.performItemClick(null, 2, 2);
        AppRunner.idleUntil(() -> shown(main, ShopFragment.class) != null);
        // Only the opened screen's row is marked activated; the row before it stays plain.
        assertTrue(drawer.getAdapter().getView(2, null, drawer).isActivated());
        assertFalse(drawer.getAdapter().getView(1, null, drawer).isActivated());

        drawer.performItemClick(null, 13, 13);
        Intent modalUrl = shadowOf(main).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), modalUrl.getComponent().getClassName());
        // The imprint row opens its link in the modal screen, passing the URL as an extra.
        assertEquals("http://www.retailer.example/imprint.html", modalUrl.getStringExtra("EXTRA_CONTENT_URL"));
        drawer.performItemClick(null, 14, 14);
        // The terms row passes text rather than a URL to the modal screen.
        assertEquals("The terms and conditions of Galvelix Inc. apply.", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_TEXT"));

        NavigationUtils.navigateBy("galvelix://nowhere");
        // A link with an unknown target shows a toast naming UNKNOWN instead of navigating.
        assertEquals("UNKNOWN is under construction", ShadowToast.getTextOfLatestToast());
        NavigationUtils.navigateBy("http://www.retailer.example/shop/sale.html");
        assertEquals("http://www.retailer.example/shop/sale.html", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL"));
        NavigationUtils.navigateBy("http://www.youtube.com/watch?v=1");
        // A video link goes to an outside viewer through ACTION_VIEW instead of the modal screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void homeShowsTeasersAndPagesTheTopProducts() throws Exception {
        final MainActivity main = AppRunner.start();
        final View home = main.findViewById(R.id.fragment_home_sliding_up_panel);
        // The redaction list only becomes visible after the teasers load, which is when the labels
        // can be read.
        AppRunner.idleUntil(() -> home.findViewById(R.id.fragment_home_redaction_list).isShown());
        assertEquals("Highlights", text(home, R.id.fragment_home_features_label));
        assertEquals("Stories", text(home, R.id.fragment_home_editorials_label));
        assertEquals("Our favourites", text(home, R.id.fragment_home_drag_up));
        // Position 1 is counted with the list's header positions included.
        assertEquals("Spring collection", text(cell(home.findViewById(R.id.fragment_home_features_list), 1), R.id.list_item_feature_title));

        // Seven top products: two pages of six, the arrows hide at the ends.
        home.findViewById(R.id.fragment_home_drag_up).performClick();
        // Waits until the panel has slid up and shows the button that closes it again.
        AppRunner.idleUntil(() -> home.findViewById(R.id.fragment_home_drag_down).isShown());
        ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_home_top_products_viewpager);
        // Seven products at six a page give two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(home.findViewById(R.id.fragment_home_backward).isShown());
        home.findViewById(R.id.fragment_home_forward).performClick();
        // One forward step lands on the last page, so the forward arrow hides and the backward
        // arrow shows.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.fragment_home_backward).isShown());
        assertFalse(home.findViewById(R.id.fragment_home_forward).isShown());
        home.findViewById(R.id.fragment_home_drag_down).performClick();
        AppRunner.idleUntil(() -> !home.findViewById(R.id.fragment_home_drag_down).isShown());
        assertFalse(home.findViewById(R.id.fragment_home_top_products_viewpager).isShown());

        cell(home.findViewById(R.id.fragment_home_features_list), 1).performClick();
        // A feature teaser opens its own parallax screen.
        AppRunner.idleUntil(() -> shown(main, ParallaxFragment.class) != null);
        navigate(Destination.FAVORITE_PRODUCTS, "", () -> pagerShown(main));
        // Goes page view, then its product container, then position 1, the second product of the
        // first page, expected to be 2345678.
        View product = ((ViewGroup) ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0))).getChildAt(1);
        product.performClick();
        assertEquals("Art. no. 2345678", text(detail(main, R.id.fragment_product_number, "Art. no. 2345678"), R.id.fragment_product_number));
    }

    private static boolean pagerShown(MainActivity main) {
        View pager = main.findViewById(R.id.fragment_home_top_products_viewpager);
        return pager != null && pager.isShown();
    }

    @Test
    public void quickSearchFillsTheTabsAndShowsTheFirstFind() throws Exception {
        final MainActivity main = AppRunner.start();
        // Opened without a query, the search runs the default search.
        navigate(Destination.SEARCH, "", () -> shown(main, SearchFragment.class) != null);
        View search = shown(main, SearchFragment.class).getView();
        // The default search fills the products tab with seven finds before a query is run.
        AppRunner.idleUntil(() -> "Products (7)".equals(text(search, R.id.fragment_search_tab_products)));
        navigate(Destination.SEARCH, "runner", () -> "Products (2)".equals(text(search, R.id.fragment_search_tab_products)));
        // With no stores found, the stores tab is disabled and products stay checked.
        assertEquals("Stores (0)", text(search, R.id.fragment_search_tab_stores));
        assertFalse(search.findViewById(R.id.fragment_search_tab_stores).isEnabled());
        assertTrue(((RadioButton) search.findViewById(R.id.fragment_search_tab_products)).isChecked());
        // The first find is opened in detail without a click.
        detail(main, R.id.fragment_product_number, "Art. no. 1234567");

        ListView products = (ListView) search.findViewById(R.id.fragment_search_products);
        products.performItemClick(null, 1, 1);
        detail(main, R.id.fragment_product_number, "Art. no. 3456789");
        // The adapter's selection holds the clicked product's number, so the row stays marked.
        assertEquals(3456789, ((ProductsAdapter) products.getAdapter()).getSelectedItem());

        // A store street and no product: the stores tab is forced and the products tab disabled.
        navigate(Destination.SEARCH, "broadway", () -> "Stores (1)".equals(text(search, R.id.fragment_search_tab_stores)));
        // Now the products tab is the disabled one and the stores list is shown.
        assertFalse(search.findViewById(R.id.fragment_search_tab_products).isEnabled());
        assertTrue(search.findViewById(R.id.fragment_search_stores).isShown());

        navigate(Destination.SEARCH, "xyzzy", () -> "Stores (0)".equals(text(search, R.id.fragment_search_tab_stores)));
        // With nothing found on either tab, the empty-result view is shown.
        assertTrue(search.findViewById(R.id.fragment_search_found_nothing).isShown());
    }

    @Test
    public void productDetailsShowPriceImagesAndAvailability() throws Exception {
        final MainActivity main = AppRunner.start();
        // The product page opens inside the search screen, so arrival is checked by that fragment.
        navigate(Destination.PRODUCT, "1234567", () -> shown(main, SearchFragment.class) != null);
        View product = detail(main, R.id.fragment_product_number, "Art. no. 1234567").getRootView();
        assertEquals("Swiftstep", text(product, R.id.fragment_product_brand));
        // The price text uses a comma as decimal separator after the currency sign.
        assertEquals("$ 59,90", text(product, R.id.fragment_product_price));
        // Three product images give three thumbnail cells.
        assertEquals(3, cellCount(product.findViewById(R.id.fragment_product_thumbnails)));

        product.findViewById(R.id.fragment_product_zoom).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductImagesActivity.class.getName(), zoom.getComponent().getClassName());

        // The online shop row leads to the product's page, a store row to that store.
        ListView availability = (ListView) product.findViewById(R.id.fragment_product_list);
        // Two rows: the online shop first, then one store.
        assertEquals(2, availability.getAdapter().getCount());
        availability.performItemClick(null, 0, 0);
        assertEquals("http://www.retailer.example/shop/1234567.html", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL"));
        availability.performItemClick(null, 1, 1);
        AppRunner.idleUntil(() -> main.findViewById(R.id.view_store_details_city) != null
                && "New York".equals(text(main.getWindow().getDecorView(), R.id.view_store_details_city)));
        // The store opens in the search screen's child container, replacing the product there.
        assertTrue(shown(main, SearchFragment.class).getChildFragmentManager().findFragmentById(R.id.fragment_search_container) instanceof StoreFragment);

        // Returning to the product gives the news button back, which the store screen had
        // replaced.
        navigate(Destination.PRODUCT, "1234567", () -> main.findViewById(R.id.fragment_product_news) != null);
        AppRunner.idleUntil(() -> main.findViewById(R.id.fragment_product_news).isShown());
        main.findViewById(R.id.fragment_product_news).performClick();
        // The news link comes from the config, not from the product.
        assertEquals(App.getConfig().urls.news, shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL"));
    }

    private static int cellCount(View list) {
        // Counts only the cells laid out in the list's first child.
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount();
    }

    @Test
    public void shopShowsTheConfiguredShopAndOpensShopLinks() throws Exception {
        final MainActivity main = AppRunner.start();
        navigate(Destination.SHOP, "", () -> shown(main, ShopFragment.class) != null);
        ShopFragment shop = (ShopFragment) shown(main, ShopFragment.class);
        WebView web = (WebView) shop.getView().findViewById(R.id.fragment_web_content);
        // The shop screen loads the configured shop page when it opens.
        assertEquals(App.getConfig().urls.shop, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://www.retailer.example/shop/other.html");
        // The home item reloads the configured page after any other page was visited.
        shop.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
        assertEquals(App.getConfig().urls.shop, shadowOf(web).getLastLoadedUrl());

        navigate(Destination.SHOP, "http://www.retailer.example/shop/boots.html", () -> true);
        // A shop destination with a URL opens that page in a modal screen instead of the shop
        // fragment's web view.
        assertEquals("http://www.retailer.example/shop/boots.html", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL"));
    }
}
