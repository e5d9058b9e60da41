/*
 * Carries a requested navigation target plus an optional extra string as a plain mutable value
 * object; both fields are public and can be reassigned after construction.
 */
package com.galvelix.deichmannapp.tablet.event;

/**
 * Custom event class to maintain a new navigation destination.
 */
public class NavigationRequestedEvent {
    public Destination destination = Destination.UNKNOWN;
    /**
     * Stays empty when the one-argument constructor is used.
     */
    public String extra = "";

    public NavigationRequestedEvent(Destination destination) {
        this.destination = destination;
    }

    public NavigationRequestedEvent(Destination destination, String extra) {
        this.destination = destination;
        this.extra = extra;
    }

    public enum Destination {
        UNKNOWN, HOME, SHOP, MAP, SCANNER, SOCIAL, NEWS, PARALLAX, NAVIGATION_MENU, FAVORITE_PRODUCTS, SEARCH, PRODUCT, STORE, AR_FOOTMEASUREMENT, INSITE, URL, FEEDBACK, CONTACT, CALENDAR
    }
}
