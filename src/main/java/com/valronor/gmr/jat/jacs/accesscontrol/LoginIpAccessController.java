/*
 * Runs a repeating access re-check on an RxJava interval: each tick calls IPAuthManager's
 * checkIpAccess on the io scheduler, with the period read in minutes from the config table's
 * local_timer_interval. One shared instance holds the subscription in a CompositeDisposable, so
 * starting again clears the previous timer before adding the new one, and
 * disposeCompositeDisposable stops it. Errors reaching the subscriber are logged under this
 * class's tag.
 */
package com.valronor.gmr.jat.jacs.accesscontrol;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.ipauth.IPAuthManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Re-checks the user's access periodically while the app runs.
 */
public class LoginIpAccessController {

    private static final String TAG = "LoginIpAccessController";
    private static final LoginIpAccessController INSTANCE = new LoginIpAccessController();
    /* Minutes between checks when the config row gives no local_timer_interval. */
    private static final long DEFAULT_INTERVAL_MINUTES = 30;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private LoginIpAccessController() {
    }

    public static LoginIpAccessController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the periodic access re-check (replacing a running one), every local_timer_interval
     * minutes of the config row, or DEFAULT_INTERVAL_MINUTES.
     */
    public void checkAccessOnInterval(Context context) {
        final long minutes = getIntervalMinutes(context);
        // Clearing first keeps only one timer alive; clear disposes the old subscription but
        // leaves the container usable for the add below.
        mCompositeDisposable.clear();
        // The initial delay equals the period, so the first re-check comes one full interval after
        // the call, not at once.
        mCompositeDisposable.add(Observable.interval(minutes, minutes, TimeUnit.MINUTES, Schedulers.io())
                .subscribe(tick -> IPAuthManager.getInstance().checkIpAccess(),
                        e -> Log.e(TAG, "Access re-check failed", e)));
    }

    /**
     * Stops the periodic re-check.
     */
    public void disposeCompositeDisposable() {
        mCompositeDisposable.clear();
    }

    private long getIntervalMinutes(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI,
                new String[]{"local_timer_interval"}, null, null, null)) {
            // A missing row, a null cursor or a non-numeric value falls back to 30; for example
            // "15" gives 15 and "abc" gives 30.
            final long minutes = cursor != null && cursor.moveToFirst()
                    ? NumberUtils.toLong(cursor.getString(0), DEFAULT_INTERVAL_MINUTES) : DEFAULT_INTERVAL_MINUTES;
            // Keeps the period positive: "0" or "-5" also gives 30.
            return minutes > 0 ? minutes : DEFAULT_INTERVAL_MINUTES;
        }
    }
}
