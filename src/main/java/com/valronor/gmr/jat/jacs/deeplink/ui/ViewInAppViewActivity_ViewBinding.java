/*
 * Binds views of a ViewInAppViewActivity layout to the activity's fields and wires three debounced
 * click listeners, following the Butter Knife binding pattern. The constructor looks up each view
 * by resource id and keeps the clickable views so that unbind can later detach their listeners.
 * unbind may run only once: it nulls the activity fields, removes the listeners and throws if
 * called again.
 */
package com.valronor.gmr.jat.jacs.deeplink.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.gmr.jat.jacs.R;

public class ViewInAppViewActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private ViewInAppViewActivity target;

    /**
     * Clickable views are held only so unbind can clear their click listeners.
     */
    private View view7f090046;

    private View view7f0901ff;

    private View view7f090174;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set or
     * the required lookups fail.
     */
    public ViewInAppViewActivity_ViewBinding(ViewInAppViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ViewInAppViewActivity_ViewBinding(final ViewInAppViewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        target.mProgressBarWebViewLoader = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_pb_content, "field 'mProgressBarWebViewLoader'", ProgressBar.class);
        target.mWvViewInApp = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_web_view, "field 'mWvViewInApp'", WebView.class);
        // Fetched as a plain View first because the same view is both cast into a field and given
        // a listener.
        view = Utils.findRequiredView(source, R.id.activity_view_in_app_btn_go_to_view, "field 'mBtnViewArticleInIssue' and method 'onViewArticleInIssueClick'");
        target.mBtnViewArticleInIssue = Utils.castView(view, R.id.activity_view_in_app_btn_go_to_view, "field 'mBtnViewArticleInIssue'", Button.class);
        view7f090046 = view;
        // Debounced listener passes the tapped view on to the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewArticleInIssueClick(clickedView);
            }
        });
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_rl_content, "field 'mRlContent'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
        target.mIvBrandingImage = Utils.findRequiredViewAsType(source, R.id.ivBrandingImage, "field 'mIvBrandingImage'", ImageView.class);
        target.mProgressArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressBarArticleDownload, "field 'mProgressArticleDownload'", ProgressBar.class);
        // The download button and its container below both call
        // callAccessControlForArticleDisplay, so a tap on either starts the same flow.
        view = Utils.findRequiredView(source, R.id.ibArticleDetailArticleDownload, "field 'ibArticleDetailArticleDownload' and method 'callAccessControlForArticleDisplay'");
        target.ibArticleDetailArticleDownload = Utils.castView(view, R.id.ibArticleDetailArticleDownload, "field 'ibArticleDetailArticleDownload'", ImageButton.class);
        view7f0901ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.callAccessControlForArticleDisplay();
            }
        });
        // The container is stored as a plain View with no type cast.
        view = Utils.findRequiredView(source, R.id.flArticleDownloadContentContainer, "field 'mArticleDownloadContentContainer' and method 'callAccessControlForArticleDisplay'");
        target.mArticleDownloadContentContainer = view;
        view7f090174 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.callAccessControlForArticleDisplay();
            }
        });
    }

    @Override
    public void unbind() {
        ViewInAppViewActivity target = this.target;
        // Because target is cleared before anything else, a second unbind throws here instead of
        // touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBarWebViewLoader = null;
        target.mWvViewInApp = null;
        target.mBtnViewArticleInIssue = null;
        target.mRlContent = null;
        target.mToolbar = null;
        target.mIvBrandingImage = null;
        target.mProgressArticleDownload = null;
        target.ibArticleDetailArticleDownload = null;
        target.mArticleDownloadContentContainer = null;

        // The anonymous listeners capture the activity, so removing them drops the views'
        // references to it.
        view7f090046.setOnClickListener(null);
        view7f090046 = null;
        view7f0901ff.setOnClickListener(null);
        view7f0901ff = null;
        view7f090174.setOnClickListener(null);
        view7f090174 = null;
    }
}
