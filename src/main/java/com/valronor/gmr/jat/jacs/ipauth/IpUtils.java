package com.valronor.gmr.jat.jacs.ipauth;

import android.content.Context;

import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the IP entitlement check.
 */
public class IpUtils {

    /**
     * Runs the IP check off the main thread and reports whether access was granted to the
     * observer, when there is one.
     */
    public void performIpAuthInBackground(Context context, @Nullable SingleObserver<Boolean> observer) {
        final Single<Boolean> ipCheck = Single.fromCallable(() -> IPAuthManager.getInstance().checkIpAccess())
                .subscribeOn(Schedulers.io());
        if (observer == null) {
            ipCheck.subscribe();
        } else {
            ipCheck.subscribe(observer);
        }
    }
}
