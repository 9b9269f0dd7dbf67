package com.valronor.gmr.jat.jacs.deeplink.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessController;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessParameters;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.ReferenceLink;
import com.valronor.gmr.jat.jacs.deeplink.utils.DeepLinkUtilities;
import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.login.model.LoginNavigationModel;
import com.valronor.gmr.jat.jacs.login.view.LoginActivity;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows a tapped reference link, opened with EXTRA_REFERENCE_LINK_URI (the link) and
 * EXTRA_REFERENCE_LINK_TYPE (a ReferenceLinkType name). A link with a URL is loaded in the web view.
 * An article link offers to open the article in its issue and to download its full text, which
 * needs access to the article. The views are bound by ViewInAppViewActivity_ViewBinding.
 */
public class ViewInAppViewActivity extends AppCompatActivity {

    ProgressBar mProgressBarWebViewLoader;
    WebView mWvViewInApp;
    Button mBtnViewArticleInIssue;
    RelativeLayout mRlContent;
    Toolbar mToolbar;
    ImageView mIvBrandingImage;
    ProgressBar mProgressArticleDownload;
    ImageButton ibArticleDetailArticleDownload;
    View mArticleDownloadContentContainer;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ReferenceLink mReferenceLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_in_app);
        // bind needs the inflated layout, so it follows setContentView.
        ButterKnife.bind(this);

        final String uri = getIntent().getStringExtra(getString(R.string.EXTRA_REFERENCE_LINK_URI));
        final ReferenceLinkFactory.ReferenceLinkType type = ReferenceLinkFactory.ReferenceLinkType.valueOf(
                getIntent().getStringExtra(getString(R.string.EXTRA_REFERENCE_LINK_TYPE)));
        mReferenceLink = DeepLinkUtilities.getInstance().parseReferenceLink(this, uri == null ? null : Uri.parse(uri), type);

        mToolbar.setTitle(mReferenceLink.getTitle());
        UIUtils.setBrandingImageInToolBar(this, mIvBrandingImage, mReferenceLink.getJournalIssn());
        // Only an article link names an article of a journal to open in its issue or download.
        final int articleVisibility = type == ReferenceLinkFactory.ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE ? View.VISIBLE : View.GONE;
        mBtnViewArticleInIssue.setVisibility(articleVisibility);
        mArticleDownloadContentContainer.setVisibility(articleVisibility);
        mProgressArticleDownload.setVisibility(View.GONE);

        if (StringUtils.isBlank(mReferenceLink.getReferenceLinkUrl())) {
            mProgressBarWebViewLoader.setVisibility(View.GONE);
        } else {
            // The loader stays visible until the page has finished loading.
            mWvViewInApp.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mProgressBarWebViewLoader.setVisibility(View.GONE);
                }
            });
            mWvViewInApp.loadUrl(mReferenceLink.getReferenceLinkUrl());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    /**
     * Asks before leaving for the article in its journal's issue.
     */
    void onViewArticleInIssueClick(View view) {
        DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(this,
                DeepLinkUtilities.getInstance().fetchInfo(mReferenceLink, DeepLinkScreenId.ARTICLE));
    }

    /**
     * Checks access to the article off the main thread (as an article in press when the link names
     * no issue): granted starts the full-text download, refused offers the login screen.
     */
    void callAccessControlForArticleDisplay() {
        final Context context = getApplicationContext();
        final ReferenceLink referenceLink = mReferenceLink;
        mCompositeDisposable.add(Single.fromCallable(() -> {
            final String journalId = new JournalHelper().getJournalId(context, referenceLink.getJournalIssn());
            return StringUtils.isBlank(referenceLink.getIssuePii())
                    ? AccessController.checkAccessForAipArticle(context, journalId, referenceLink.getArticlePii())
                    : AccessController.checkAccessForIssueArticle(context, journalId, referenceLink.getIssuePii(), referenceLink.getArticlePii());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleArticleAccess,
                        e -> Log.e(getClass().getName(), "RxError on callAccessControlForArticleDisplay in " + getClass().getSimpleName() + " : " + e.getMessage(), e)));
    }

    private void handleArticleAccess(AccessParameters accessParameters) {
        final String issn = mReferenceLink.getJournalIssn();
        final String articlePii = mReferenceLink.getArticlePii();
        if (accessParameters.isAccessGranted) {
            mProgressArticleDownload.setVisibility(View.VISIBLE);
            ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(getApplicationContext(), articlePii.hashCode(),
                    DownloadUtils.getArticleFilePath(this, issn, articlePii), articlePii, articlePii);
        } else {
            AppUtils.showAlert(this, "", getString(R.string.view_in_app_login_required), getString(R.string.login_button),
                    (dialog, which) -> startActivity(new Intent(this, LoginActivity.class)
                            .putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(issn))),
                    getString(R.string.cancel), (dialog, which) -> dialog.dismiss(), ThemeHelper.getInstance().getThemeModel(issn));
        }
    }
}
