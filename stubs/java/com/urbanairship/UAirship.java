/*
 * Stand-in for Urban Airship's UAirship (the push SDK is not served by any registry): takeOff keeps
 * the configuration and reports ready at once; its push manager only records its settings.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship sharedAirship;

    private final AirshipConfigOptions configOptions;
    private final PushManager pushManager = new PushManager();

    private UAirship(AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        sharedAirship = new UAirship(options);
        if (callback != null) {
            callback.onAirshipReady(sharedAirship);
        }
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
