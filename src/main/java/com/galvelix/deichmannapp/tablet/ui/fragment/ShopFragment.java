/*
 * A web fragment fixed to the shop URL from the app config, with in-page navigation allowed and
 * zoom off. It inflates its own layout, adds a ViewSwitcher lookup after the base class's view
 * lookups, and adds a home menu item that reloads the shop start page.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;

public class ShopFragment extends WebFragment {

    private ViewSwitcher mNavigationView;

    /**************************************************************************************
     * Creating
     **************************************************************************************/
    public static ShopFragment create() {
        // The arguments use WebFragment's EXTRA_ keys, so the base class reads the URL and the
        // flags from them.
        ShopFragment fragment = new ShopFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_URL, App.getConfig().urls.shop);
        args.putBoolean(EXTRA_IS_WEB_CONTENT, true);
        args.putBoolean(EXTRA_IS_ZOOM_ALLOWED, false);
        args.putBoolean(EXTRA_IS_NAVIGATION_ALLOWED, true);
        fragment.setArguments(args);

        return fragment;
    }

    /**************************************************************************************
     * Lifecycle
     **************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // findViews is overridden, so this call also runs the base lookups against this layout.
        findViews(view);
        initViews();
        return view;
    }

    /**************************************************************************************
     * Views
     **************************************************************************************/
    @Override
    protected void findViews(View view) {
        super.findViews(view);
        // super.findViews runs first, so the base fields are set before the switcher is looked up
        // in the same layout.
        mNavigationView = (ViewSwitcher) view.findViewById(R.id.fragment_shop_menu);
    }

    /**************************************************************************************
     * Menu
     **************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed here by reloading the configured shop URL; any other item returns
        // whatever the superclass reports.
        boolean consumed = true;

        switch (item.getItemId()) {
        case R.id.menu_home:
            showUrl(App.getConfig().urls.shop);
            break;
        default:
            consumed = super.onOptionsItemSelected(item);
            break;
        }

        return consumed;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The superclass's items are inflated first, then the shop menu is added to the same menu.
        inflater.inflate(R.menu.menu_web_shop, menu);
    }

}
