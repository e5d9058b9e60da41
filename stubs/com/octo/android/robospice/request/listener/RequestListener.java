package com.octo.android.robospice.request.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Stand-in for RoboSpice's request listener, which no package registry serves. Called on the main
 * thread.
 */
public interface RequestListener<RESULT> {

    void onRequestFailure(SpiceException spiceException);

    void onRequestSuccess(RESULT result);
}
