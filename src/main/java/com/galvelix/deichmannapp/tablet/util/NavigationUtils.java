/*
 * Turns navigation menu items, links and product availability into navigation requests that are
 * posted as NavigationRequestedEvent on the app bus, or, for modal menu items, into a started
 * ModalActivity. Links beginning with the internal mark are split into a destination keyword and a
 * path, links to the retailer shop become SHOP events, and all other non-empty links become URL
 * events. An empty or null link posts an UNKNOWN destination, while an internal link with an empty
 * keyword posts nothing.
 */
package com.galvelix.deichmannapp.tablet.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent;
import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent.Destination;
import com.galvelix.deichmannapp.tablet.model.Config.NavigationMenuItem;
import com.galvelix.deichmannapp.tablet.model.Product.ProductAvailability;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class NavigationUtils {

    public static String INTERNAL_LINK_MARK = "galvelix://";

    /**
     * Types are compared ignoring case; an item whose type matches none of the three constants
     * does nothing. Only the modal cases use the context.
     */
    public static void navigateBy(NavigationMenuItem item, Context webContext) {
        if (item.type.equalsIgnoreCase(NavigationMenuItem.TYPE_URL)) {
            navigateBy(item.url);
        }
        else if (item.type.equalsIgnoreCase(NavigationMenuItem.TYPE_MODAL_URL)) {
            ModalActivity.startWebContent(item.title, item.url, false, false, webContext);
        }
        else if (item.type.equalsIgnoreCase(NavigationMenuItem.TYPE_MODAL_TEXT)) {
            ModalActivity.startTextContent(item.title, item.text, webContext);
        }
    }

    public static void navigateBy(String link) {
        if (TextUtils.isEmpty(link)) {
            handleMissedLink();
        }
        else if (isInternalLink(link)) {
            handleInternalNavigation(link);
        }
        else {
            handleExternalNavigation(link);
        }
    }

    private static void handleMissedLink() {
        final NavigationRequestedEvent e = new NavigationRequestedEvent(Destination.UNKNOWN);
        App.getBus().post(e);
    }

    public static boolean isInternalLink(String link) {
        return link.startsWith(INTERNAL_LINK_MARK);
    }

    private static void handleInternalNavigation(String link) {
        // replace removes every occurrence of the mark, not only the leading one.
        link = link.replace(INTERNAL_LINK_MARK, "");
        final String[] internalData = link.split("/");

        final String internalType = internalData.length > 0 ? internalData[0] : "";
        final String internalPath = internalData.length > 1 ? StringUtils.join(Arrays.copyOfRange(internalData, 1,
                internalData.length), "/") : "";

        Destination internalDestination;
        if (!TextUtils.isEmpty(internalType)) {
            internalDestination = resolveInternalDestination(internalType);

            final NavigationRequestedEvent event = new NavigationRequestedEvent(internalDestination, internalPath);
            App.getBus().post(event);
        }
    }

    /**
     * Matching ignores case, so SHOP and shop both map to SHOP; any keyword not listed becomes
     * UNKNOWN. Note that vendorsearch maps to MAP and vendor to STORE.
     */
    private static Destination resolveInternalDestination(String internalType) {
        Destination internalDestination;
        if ("home".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.HOME;
        }
        else if ("shop".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.SHOP;
        }
        else if ("vendorsearch".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.MAP;
        }
        else if ("scanner".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.SCANNER;
        }
        else if ("socialmedia".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.SOCIAL;
        }
        else if ("nav".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.NAVIGATION_MENU;
        }
        else if ("fav_products".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.FAVORITE_PRODUCTS;
        }
        else if ("product".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.PRODUCT;
        }
        else if ("vendor".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.STORE;
        }
        else if ("search".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.SEARCH;
        }
        else if ("footmeasurement".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.AR_FOOTMEASUREMENT;
        }
        else if ("insite".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.INSITE;
        }
        else if ("news".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.NEWS;
        }
        else if ("parallax".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.PARALLAX;
        }
        else if ("feedback".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.FEEDBACK;
        }
        else if ("contact".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.CONTACT;
        }
        else if ("calendar".equalsIgnoreCase(internalType)) {
            internalDestination = Destination.CALENDAR;
        }
        else {
            internalDestination = Destination.UNKNOWN;
        }
        return internalDestination;
    }

    /**
     * Both substrings may appear anywhere in the link, including its query part.
     */
    public static boolean isShopReference(String link) {
        return link.contains("retailer.example") && link.contains("shop/");
    }

    private static void handleExternalNavigation(String link) {
        if (isShopReference(link)) {
            // The full link is passed on as the path for the shop destination.
            NavigationRequestedEvent event = new NavigationRequestedEvent(Destination.SHOP, link);
            App.getBus().post(event);
        }
        else {
            final NavigationRequestedEvent event = new NavigationRequestedEvent(Destination.URL, link);
            App.getBus().post(event);
        }
    }

    /**
     * Online availability follows the link like any other link; otherwise the store id, converted
     * to a string, becomes the path of a STORE event and the link is ignored.
     */
    public static void navigateBy(ProductAvailability appAvailability, String link) {
        if (appAvailability.isAvailableOnline()) {
            navigateBy(link);
        }
        else {
            final NavigationRequestedEvent event = new NavigationRequestedEvent(Destination.STORE,
                    String.valueOf(appAvailability.storeId));
            App.getBus().post(event);
        }
    }
}
