/*
 * Pairs an ad unit id with the Google Mobile Ads sizes it may fill, and reports through
 * isAvailable whether the id holds any non-whitespace text.
 */
package com.valronor.gmr.jat.jacs.bean;

import com.google.android.gms.ads.AdSize;

/**
 * The ad unit to show in a slot, if the configuration has one.
 */
public class AdDetail {

    public enum AdType {
        AD_TYPE_BANNER
    }

    public enum AdLevel {
        AD_LEVEL_APP,
        AD_LEVEL_JOURNAL
    }

    private final String adId;
    private final AdSize[] adSizes;

    /**
     * Passing no sizes gives an empty array.
     */
    public AdDetail(String adId, AdSize... adSizes) {
        this.adId = adId;
        this.adSizes = adSizes;
    }

    /**
     * Example: null, "" and "   " give false; " x " gives true.
     */
    public boolean isAvailable() {
        return adId != null && !adId.trim().isEmpty();
    }

    public String getAdId() {
        return adId;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }
}
