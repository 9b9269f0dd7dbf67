/*
 * Connects SplashActivity's four annotated view fields to views found by id, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws when a view is missing or has another type. unbind nulls the
 * stored target first, so a second call throws IllegalStateException.
 */
package com.valronor.gmr.jat.jacs.splash.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.gmr.jat.jacs.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mLlLoadingView = Utils.findRequiredViewAsType(source, R.id.activity_splash_ll_loading_view, "field 'mLlLoadingView'", LinearLayout.class);
        target.mLlAdContainer = Utils.findRequiredViewAsType(source, R.id.activity_splash_ll_ad_container, "field 'mLlAdContainer'", LinearLayout.class);
        target.mPbContentLoadingView = Utils.findRequiredViewAsType(source, R.id.activity_splash_progressbar, "field 'mPbContentLoadingView'", ProgressBar.class);
        target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.activity_splash_branding_image, "field 'ivBrandingImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlLoadingView = null;
        target.mLlAdContainer = null;
        target.mPbContentLoadingView = null;
        target.ivBrandingImage = null;
    }
}
