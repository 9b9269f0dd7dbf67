/*
 * Robolectric tests of the in-app reference viewer. open builds the launch intent from a link URI
 * and the name of a reference type, then drives the activity through setup. One test checks that a
 * URL reference loads its redirect target in the layout's WebView and shows a loader until the
 * page finishes. The other checks that the download button for an article reference asks for a
 * login.
 */
package com.valronor.gmr.jat.jacs.deeplink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory.ReferenceLinkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewInAppViewActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * The type is passed as the enum's name(), and both extra keys come from string resources.
     */
    private ViewInAppViewActivity open(String uri, ReferenceLinkType type) {
        final Intent intent = new Intent(mContext, ViewInAppViewActivity.class)
                .putExtra(mContext.getString(R.string.EXTRA_REFERENCE_LINK_URI), uri)
                .putExtra(mContext.getString(R.string.EXTRA_REFERENCE_LINK_TYPE), type.name());
        return Robolectric.buildActivity(ViewInAppViewActivity.class, intent).setup().get();
    }

    /**
     * A URL reference is loaded in the bound WebView under a loader, with the article actions hidden.
     */
    @Test
    public void urlReferenceLoadsInWebView() {
        final ViewInAppViewActivity activity = open("jacs://url?redirect=http://127.0.0.1:8089/page",
                ReferenceLinkType.REFERENCE_LINK_TYPE_URL);
        final WebView webView = activity.findViewById(R.id.activity_view_in_app_web_view);
        // assertSame shows that the field mWvViewInApp is the same WebView that was inflated from
        // the layout.
        assertSame(webView, activity.mWvViewInApp);
        assertEquals("http://127.0.0.1:8089/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_view_in_app_btn_go_to_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flArticleDownloadContentContainer).getVisibility());

        final View loader = activity.findViewById(R.id.activity_view_in_app_pb_content);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; the loader
        // hides on it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8089/page");
        assertEquals(View.GONE, loader.getVisibility());
    }

    /**
     * The bound download action of an article that is not open access asks for a login.
     */
    @Test
    public void articleDownloadWithoutAccessAsksForLogin() throws Exception {
        final ViewInAppViewActivity activity = open("jacs://article?issn=1234-5678&issuePii=S1&articlePii=A1",
                ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE);
        // Unlike the URL case, an article reference shows the go-to-view button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_view_in_app_btn_go_to_view).getVisibility());
        activity.findViewById(R.id.ibArticleDetailArticleDownload).performClick();
        // The dialog appears asynchronously, so the test polls for it instead of reading it at
        // once.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.view_in_app_login_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Drains any remaining main-looper work before teardown.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
