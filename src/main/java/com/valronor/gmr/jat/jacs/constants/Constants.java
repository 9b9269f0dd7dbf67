/*
 * Reads a boolean resource on each call, so the result follows the build and the context's
 * resource configuration.
 */
package com.valronor.gmr.jat.jacs.constants;

import android.content.Context;

import com.valronor.gmr.jat.jacs.R;

public abstract class Constants {

    /**
     * Crash reporting is a build setting (R.bool.crashlytics_enabled).
     */
    public static boolean isCrashlyticsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.crashlytics_enabled);
    }
}
