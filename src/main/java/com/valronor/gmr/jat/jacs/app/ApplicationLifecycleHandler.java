/*
 * Counts started activities to tell foreground from background, and notifies the listeners only
 * when that state changes. onActivityStarted raises the count and marks foreground.
 * onActivityStopped lowers it, never below zero, and marks background when it reaches zero.
 * onTrimMemory with TRIM_MEMORY_UI_HIDDEN also marks background. As an enum it has a single
 * instance, which must be registered for both activity and component callbacks to receive these
 * events.
 */
package com.valronor.gmr.jat.jacs.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops, or its UI is hidden).
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    INSTANCE;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * The copy-on-write list lets a listener register another listener during notification without
     * a ConcurrentModificationException. The loop sees the list as it was when notification began.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedActivities;
    private boolean mIsInForeground;

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public boolean isAppInForeground() {
        return mIsInForeground;
    }

    private void setInForeground(boolean inForeground) {
        // A call with the current state does nothing, so listeners hear each transition once. For
        // example, when a second activity starts, the count goes to 2 and no event is sent.
        if (mIsInForeground == inForeground) {
            return;
        }
        mIsInForeground = inForeground;
        for (Listener listener : mListeners) {
            if (inForeground) {
                listener.onBecameForeground();
            } else {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        setInForeground(true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a matching start cannot push the count negative.
        mStartedActivities = Math.max(0, mStartedActivities - 1);
        if (mStartedActivities == 0) {
            setInForeground(false);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Marks background without changing the count. The next activity start raises the count
        // again and flips the state back to foreground.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            setInForeground(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
