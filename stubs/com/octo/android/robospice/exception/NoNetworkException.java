package com.octo.android.robospice.exception;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Stand-in for RoboSpice's exception, which no package registry serves: the device has no active
 * network connection, so the request did not go out.
 */
public class NoNetworkException extends SpiceException {

    public NoNetworkException() {
        super("Network is not available");
    }
}
