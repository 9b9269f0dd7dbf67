/*
 * Stand-in for Crashlytics (not served by any registry): custom keys are kept in memory; nothing
 * is reported anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics extends Kit {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    public static void setString(String key, String value) {
        KEYS.put(key, value);
    }
}
