/*
 * Runs one journal's home activity. For a VIEW deep-link URI, onCreate forwards the link and
 * finishes. Otherwise it sets up the layout, presenter, navigation model and themed action bar,
 * places JournalFragment when there is no saved state, follows a section deep link into explore,
 * and calls loadJournalData. That load runs again when the app returns to the foreground. It fills
 * the presenter with the journal, app config, ads and badge data, and each badge result calls
 * invalidateOptionsMenu so the Explore label is rebuilt. Subscriptions go into the inherited
 * mCompositeDisposable. Most screens open through openFragment; login starts its own activity.
 */
package com.valronor.gmr.jat.jacs.journal.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.articledetail.model.ArticleDetailTransferModel;
import com.valronor.gmr.jat.jacs.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.jat.jacs.articleinpress.view.ArticleInPressFragment;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.jat.jacs.deeplink.utils.DeepLinkUtilities;
import com.valronor.gmr.jat.jacs.explore.view.AnnouncementsFragment;
import com.valronor.gmr.jat.jacs.explore.view.ExploreSingleJournalFragment;
import com.valronor.gmr.jat.jacs.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.issue.allissues.view.AllIssuesFragment;
import com.valronor.gmr.jat.jacs.issue.toc.model.TocTransferModel;
import com.valronor.gmr.jat.jacs.issue.toc.view.TocFragment;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.presenter.JournalActivityPresenter;
import com.valronor.gmr.jat.jacs.journal.presenter.JournalPresenter;
import com.valronor.gmr.jat.jacs.login.model.LoginNavigationModel;
import com.valronor.gmr.jat.jacs.login.view.LoginActivity;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertType;
import com.valronor.gmr.jat.jacs.mostread.model.MostReadNavigationModel;
import com.valronor.gmr.jat.jacs.mostread.view.MostReadFragment;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.rss.model.RssFeedInfo;
import com.valronor.gmr.jat.jacs.rss.view.MedicalAlertMediaListFragment;
import com.valronor.gmr.jat.jacs.search.model.SearchNavigationModel;
import com.valronor.gmr.jat.jacs.search.view.SearchFragment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Home screen of one journal. {@link JournalFragment} (the journal's tabs) sits in the container;
 * every other screen is put over it on the back stack under its class simple name, the tag
 * JournalActivityPresenter.handleOnActivityResult looks up. The toolbar has Search, Explore (with
 * the unread announcement and medical-alert count, or a dot for RSS entries) and Downloads.
 */
public class JournalHomeScreenActivity extends JournalBaseActivity implements JournalBaseFragment.OnFragmentInteractionListener {

    /**
     * Created only after the deep-link check, so it stays null on the deep-link path;
     * onCreateOptionsMenu checks isFinishing before using it.
     */
    private JournalActivityPresenter mJournalActivityPresenter;
    private LinearLayout mLlBannerAd;
    /**
     * Sum of unread counts over the medical-alert feeds in the latest emission. It is added to the
     * announcement count in the Explore label.
     */
    private int mUnreadMedicalAlertCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        // Only a VIEW intent with a URI takes this path. A URI that does not parse as a deep link
        // is dropped, and the activity still finishes.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && uri != null) {
            // A deep-link URI is only passed on: its destination is started with the parsed model.
            final DeepLinkInfoModel deepLinkInfoModel = DeepLinkUtilities.getInstance().parseDeepLink(this, uri);
            if (DeepLinkUtilities.getInstance().isDeepLink(deepLinkInfoModel)) {
                DeepLinkUtilities.getInstance().navigateToDestination(this, deepLinkInfoModel);
            }
            // finish followed by return skips all the setup below, including setContentView.
            finish();
            return;
        }
        setContentView(R.layout.activity_journal_home_screen);
        mLlBannerAd = findViewById(R.id.activity_journal_home_screen_ll_banner_ad);
        mJournalActivityPresenter = new JournalActivityPresenter(this);
        // The navigation model extra is required, because getJournalIssn reads the ISSN through
        // it.
        mJournalActivityPresenter.setJournalNavigationModel((JournalNavigationModel) getIntent()
                .getSerializableExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL)));
        mJournalActivityPresenter.setDeepLinkInfoModel(getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO)));
        final String issn = getJournalIssn();
        setAppBaseData(issn, null);

        final ActionBar actionBar = getSupportActionBar();
        // The action bar takes the theme's primary colour. A branding image fills its custom view,
        // wrapped in width and at full height.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mJournalActivityPresenter.getThemeModel().getColorPrimary())));
        final ImageView brandingImage = new ImageView(this);
        brandingImage.setAdjustViewBounds(true);
        configureBrandingLogoInToolBar(brandingImage, issn);
        actionBar.setCustomView(brandingImage, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);

        // Runs only on a fresh start. After recreation the FragmentManager restores the container
        // and back stack, so placing JournalFragment again would replace the restored screens and
        // run the deep link a second time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_journal_home_screen_container, JournalFragment.newInstance(issn)).commit();
            // A deep link to a section of the journal opens explore, then the screen it names; one to
            // the journal itself is done.
            if (mJournalActivityPresenter.isNavigateToExploreSection()) {
                openExplore();
                // The screen the link names opens from the callback, on top of explore, which is
                // already queued on the back stack.
                DeepLinkUtilities.getInstance().handleDeepLinkSectionWsCall(this,
                        mJournalActivityPresenter.getDeepLinkInfoModel(), new DeepLinkSectionCallBack());
            } else {
                mJournalActivityPresenter.clearDeepLinkData(getIntent());
            }
        }
        // Runs on every create, including recreation, unlike the fragment setup above.
        loadJournalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the deep-link path the activity is finishing and has no presenter. Skipping
        // registration keeps onApplicationForeground from calling loadJournalData there.
        if (!isFinishing()) {
            registerForegroundListener();
        }
    }

    @Override
    public void onApplicationForeground() {
        // Reloads the journal, ads and badges each time the app comes back to the foreground.
        loadJournalData();
    }

    @Override
    public void onBackPressed() {
        // The presenter sees the back press before the top fragment is popped.
        mJournalActivityPresenter.handleBackPress(this);
        super.onBackPressed();
        // Announcements read on the screen left behind no longer count.
        loadUnreadAnnouncementCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results return here with the R.integer.REQUEST_LOGIN code used in
        // onOpenLoginScreen.
        mJournalActivityPresenter.handleOnActivityResult(getSupportFragmentManager(), requestCode, resultCode, data, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A deep-link URI finishes this screen in onCreate, before the presenter exists.
        if (isFinishing()) {
            return false;
        }
        addMenuAction(menu, getString(R.string.text_menu_search), this::openSearch);
        // Two unread announcements and three unread alerts give the Explore label followed by
        // "(5)". With no unread items and RSS entries available, a dot is added; otherwise the
        // plain label is shown. A count always takes precedence over the dot.
        final int count = mJournalActivityPresenter.getUnreadAnnouncementCounts() + mUnreadMedicalAlertCount;
        final String explore = getString(R.string.text_menu_explore);
        addMenuAction(menu, count > 0 ? explore + " (" + count + ")"
                : mJournalActivityPresenter.isDisplayRssBadge() ? explore + " •" : explore, this::openExplore);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The fragment on top: the last back-stack entry's, or the container's when the stack is empty.
     */
    public Fragment getLastStackedFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // openFragment names each back-stack entry with the same tag it gives the fragment, so the
        // entry name finds the fragment.
        final int count = fragmentManager.getBackStackEntryCount();
        return count > 0 ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName())
                : fragmentManager.findFragmentById(R.id.activity_journal_home_screen_container);
    }

    private String getJournalIssn() {
        return mJournalActivityPresenter.getJournalNavigationModel().getJournalIssn();
    }

    /**
     * Reads the journal and the app config (then offers an upgrade), and from the journal the
     * banner ad, the badges and the journal's themes.
     */
    private void loadJournalData() {
        // The journal load and the config load run independently, and their results reach the main
        // thread in either order.
        mCompositeDisposable.add(mJournalActivityPresenter.getJournalDataFromDb()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onJournalLoaded, this::logError));
        mCompositeDisposable.add(mJournalActivityPresenter.getAppConfigData()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(appConfigModel -> {
                    mJournalActivityPresenter.setAppConfigModel(appConfigModel);
                    // The upgrade dialog is offered only after the config is stored in the
                    // presenter.
                    mJournalActivityPresenter.displayUpdateVersionDialog();
                }, this::logError));
    }

    private void onJournalLoaded(JournalBean journalBean) {
        // The bean is stored first, because ad setup, the badges and openSearch read it back from
        // the presenter.
        mJournalActivityPresenter.setJournalBean(journalBean);
        setTitle(journalBean.getJournalTitle());
        mJournalActivityPresenter.startDownloadThemes();
        mCompositeDisposable.add(mJournalActivityPresenter.setupAdData(this, getJournalIssn())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(journalAdsConfigModel -> {
                    // The ad config is stored before the banner view in mLlBannerAd is built from
                    // it.
                    mJournalActivityPresenter.setJournalAdsConfigModel(journalAdsConfigModel);
                    mJournalActivityPresenter.setupBannerAdView(this, mLlBannerAd);
                }, this::logError));
        loadUnreadAnnouncementCount();
        mCompositeDisposable.add(mJournalActivityPresenter.isRssEntriesAvailable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(isAvailable -> {
                    mJournalActivityPresenter.setDisplayRssBadge(isAvailable);
                    // RSS availability is shown as the badge and also written back to the
                    // database.
                    mJournalActivityPresenter.updateRssEntriesInDb(isAvailable);
                    invalidateOptionsMenu();
                }, this::logError));
        final Flowable<List<MedicalAlertCentralModel>> medicalAlerts = mJournalActivityPresenter.callMedicalAlertsForBadge();
        // When the presenter gives no Flowable, the alert count is not refreshed and keeps its
        // last value, which starts at 0.
        if (medicalAlerts != null) {
            mCompositeDisposable.add(medicalAlerts.observeOn(AndroidSchedulers.mainThread()).subscribe(feeds -> {
                // The count is recomputed from zero on each emission rather than added across
                // emissions: feeds with 2 and 1 unread give 3.
                mUnreadMedicalAlertCount = 0;
                for (final MedicalAlertCentralModel feed : feeds) {
                    mUnreadMedicalAlertCount += feed.getUnreadCount();
                }
                invalidateOptionsMenu();
            }, this::logError));
        }
    }

    private void loadUnreadAnnouncementCount() {
        // Refreshes the announcement part of the Explore label. It is called after the journal
        // loads and after each back press.
        mCompositeDisposable.add(mJournalActivityPresenter.getUnreadAnnouncementCount()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(count -> {
                    mJournalActivityPresenter.setUnreadAnnouncementCounts(count);
                    invalidateOptionsMenu();
                }, this::logError));
    }

    /**
     * Opens the screen a deep link names once its section call is done: the most-read list, or the
     * contents of the issue (of the article's issue, for an article); USAGE stays on explore. The
     * link is then cleared.
     */
    public static class DeepLinkSectionCallBack implements IDeepLinkNotificationCallBack {
        /**
         * The context is cast to this activity, so the callback works only when this activity is
         * the context it is given, as in onCreate.
         */
        @Override
        public void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel) {
            ((JournalHomeScreenActivity) context).openDeepLinkedScreen(deepLinkInfoModel);
        }
    }

    private void openDeepLinkedScreen(DeepLinkInfoModel model) {
        mJournalActivityPresenter.clearDeepLinkData(null);
        // The container serves as the anchor view the open methods require.
        final View anchor = findViewById(R.id.activity_journal_home_screen_container);
        if (model.getDeepLinkScreenId() == DeepLinkScreenId.MOST_READ) {
            // Most read reads the journal again to get its id, ISSN and title before opening.
            mCompositeDisposable.add(mJournalActivityPresenter.getJournalDataFromDb().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(journalBean -> onOpenMostReadDetailFragment(anchor, new MostReadNavigationModel(
                            journalBean.getJournalId(), journalBean.getJournalIssn(), journalBean.getJournalTitle())), this::logError));
        } else if (model.getDeepLinkScreenId() == DeepLinkScreenId.ISSUE || model.getDeepLinkScreenId() == DeepLinkScreenId.ARTICLE) {
            // Issue links and article links both open the table of contents. The lookup gets the
            // link's PII, or an empty string when the link has none.
            final DisposableSingleObserver<IssueInfo> issueObserver = new DisposableSingleObserver<IssueInfo>() {
                @Override
                public void onSuccess(IssueInfo issueInfo) {
                    // An issue not stored yet is still fetched by its PII.
                    if (StringUtils.isBlank(issueInfo.getIssuePII())) {
                        issueInfo.setIssuePII(model.getIssuePii());
                    }
                    onOpenTocFragment(anchor, issueInfo, false, true);
                }

                @Override
                public void onError(Throwable e) {
                    logError(e);
                }
            };
            mCompositeDisposable.add(issueObserver);
            // A separate JournalPresenter serves just this lookup. Its observer is disposed with
            // the activity's other subscriptions.
            new JournalPresenter(this).getLatestIssueInfoForJournal(getApplicationContext(), model.getJournalIssn(),
                    StringUtils.defaultString(model.getIssuePii()), issueObserver);
        }
    }

    private void openExplore() {
        // Explore opens as a stacked fragment, and its analytics are sent right after.
        openFragment(ExploreSingleJournalFragment.newInstance(getJournalIssn()));
        mJournalActivityPresenter.sendExploreAnalytics(this);
    }

    private void openFragment(Fragment fragment) {
        // The simple class name is both the fragment tag and the back-stack entry name, so two
        // screens of the same class share a tag. commit is asynchronous, but successive commits
        // are applied in order.
        final String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_journal_home_screen_container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * The issue tab searches the latest issue JournalFragment saved for search.
     */
    private void openSearch() {
        // The journal bean must already be loaded, because its title and id are read here.
        final JournalBean journalBean = mJournalActivityPresenter.getJournalBean();
        openFragment(SearchFragment.newInstance(new SearchNavigationModel(getJournalIssn(), journalBean.getJournalTitle(),
                journalBean.getJournalId(), JBSMSharedPreference.INSTANCE.getSearchTabIssuePii(this))));
    }

    @Override
    public void onOpenMostReadDetailFragment(@NonNull View view, @NonNull MostReadNavigationModel mostReadNavigationModel) {
        openFragment(MostReadFragment.newInstance(mostReadNavigationModel));
    }

    @Override
    public void onOpenTocFragment(@NonNull View view, @NonNull IssueInfo issueInfo, boolean hasIssueCompleteAccess, boolean showIssueDate) {
        // Only the issue and the journal ISSN reach the fragment; the anchor view and the access
        // and date flags are not used.
        openFragment(TocFragment.newInstance(issueInfo, getJournalIssn()));
    }

    /**
     * This override is empty, so a request through it does nothing on this screen.
     */
    @Override
    public void onOpenTocFragment(@NonNull View view, @NonNull TocTransferModel tocTransferModel) {
    }

    @Override
    public void onOpenUsageFragment(@NonNull View view) {
    }

    @Override
    public void onOpenFaqFragment(@NonNull View view) {
    }

    @Override
    public void onOpenCmeFragment(@NonNull View view) {
    }

    @Override
    public void onOpenGettingStartedScreen(@NonNull View view, boolean fromLoginScreen) {
    }

    @Override
    public void onOpenLoginScreen(@NonNull View view, @NonNull String message) {
        // The login screen gets this journal's ISSN and reports back through onActivityResult.
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(getJournalIssn()));
        startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_LOGIN));
    }

    @Override
    public void onOpenSupportFragment(@NonNull View view) {
    }

    /**
     * Article-detail requests are ignored on this screen.
     */
    @Override
    public void onOpenArticleDetail(@NonNull View view, int articleIndex, @NonNull String fileName, @NonNull ArticleInfo articleInfo, List<String> keywords) {
    }

    @Override
    public void onOpenArticleDetail(@NonNull View view, ArticleDetailTransferModel articleDetailTransferModel) {
    }

    @Override
    public void onOpenFeedbackFragment(@NonNull View view) {
    }

    @Override
    public void onOpenTermsAndConditionsFragment(@NonNull View view) {
    }

    @Override
    public void onOpenEditorsAndBoardsFragment(@NonNull View view) {
    }

    @Override
    public void onOpenAimsAndScopeFragment(@NonNull View view) {
    }

    @Override
    public void onOpenPushNotificationsFragment(@NonNull View view) {
    }

    @Override
    public void onOpenAllIssuesFragment(@NonNull String journalId, @NonNull View view) {
        openFragment(AllIssuesFragment.newInstance(journalId));
    }

    @Override
    public void onOpenAipDetailFragment(@NonNull View view, @NonNull AipNavigationModel aipNavigationModel) {
        openFragment(ArticleInPressFragment.newInstance(aipNavigationModel));
    }

    @Override
    public void onRssFeedSelected(@NonNull View anchorView, @NonNull RssFeedInfo rssFeedInfo) {
    }

    @Override
    public void onMediaFeedSelected(@NonNull View view, @NonNull ArrayList<MedicalAlertMediaModel> medicalAlertMediaModels, @NonNull String currentJournalId, @NonNull MedicalAlertType feedTypeArticle) {
    }

    @Override
    public void onOpenRssFragment(@NonNull View anchorView, @NonNull String journalId) {
        // The journal id goes to the media list fragment unchanged.
        openFragment(MedicalAlertMediaListFragment.newInstance(journalId));
    }

    @Override
    public void onOpenAnnouncementsFragment(@NonNull View anchorView) {
        // The announcements screen takes no arguments.
        openFragment(new AnnouncementsFragment());
    }

    @Override
    public void onVideoRssFullScreen(boolean isFullScreen) {
        // Full-screen video hides the system bars, and leaving full screen shows them again.
        if (isFullScreen) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    /**
     * Zoomable-image requests are ignored here, as are AIP list refresh requests below.
     */
    @Override
    public void onOpenZoomableImageFragment(@NonNull View anchorView, @NonNull ZoomableImageNavigationModel zoomableImageNavigationModel) {
    }

    @Override
    public void refreshAipList(@NonNull List<String> aipKeyList) {
    }
}
