package com.galvelix.deichmannapp.tablet;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's package manager can't register package monitors, which the
 * framework's ShareActionProvider (the news screen's share item) asks for. Here no package
 * changes, so there is nothing to monitor.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class HostPackageMonitor {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }

    @Implementation
    protected void unregister() {
    }
}
