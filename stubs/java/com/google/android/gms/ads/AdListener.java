/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here; an ad service
 * is not rebuilt). PublisherAdView reports its placeholder's events to it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
