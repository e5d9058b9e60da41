package com.octo.android.robospice.persistence.exception;

/**
 * Stand-in for RoboSpice's exception, which no package registry serves: a cache could not be made.
 */
public class CacheCreationException extends Exception {

    public CacheCreationException(String message) {
        super(message);
    }
}
