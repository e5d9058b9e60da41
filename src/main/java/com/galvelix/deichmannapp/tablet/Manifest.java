package com.galvelix.deichmannapp.tablet;

/**
 * Holds this package's permission name strings as constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission for receiving push notifications from the cloud.
         */
        public static final String C2D_MESSAGE = "com.galvelix.deichmannapp.tablet.permission.C2D_MESSAGE";
    }
}
