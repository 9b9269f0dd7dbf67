/*
 * Stand-in for Google Mobile Ads' PublisherAdView (play-services-ads is not served here; an ad
 * service is not rebuilt). Loading an ad shows a plain grey placeholder naming the ad unit, sized
 * to the first ad size, and reports onAdLoaded to the listener.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends TextView {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[]{AdSize.BANNER};
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        // The container's own layout params are kept (callers add this view first): a LinearLayout
        // cannot measure a child with plain ViewGroup.LayoutParams.
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (adSizes[0].getHeight() * density);
        setLayoutParams(params);
        setBackgroundColor(Color.LTGRAY);
        setText("Ad " + adUnitId);
        if (adListener != null) {
            post(adListener::onAdLoaded);
        }
    }
}
