package com.octo.android.robospice.persistence.exception;

/**
 * Stand-in for RoboSpice's exception, which no package registry serves: a request failed.
 */
public class SpiceException extends Exception {

    public SpiceException(String message) {
        super(message);
    }

    public SpiceException(Throwable cause) {
        super(cause);
    }
}
