/*
 * Holds the per-journal state of the journal home screen and supplies the work that screen
 * triggers. The state covers navigation model, theme, journal record, app and ad configuration,
 * deep-link data, selected tab, and badge and announcement counts. Single and Flowable factories
 * load configuration, journal data, ad settings and badge data on new threads, but only once
 * subscribed; the setters are how those results are kept here. Banner display runs from
 * setupBannerAdView through displayBannerAdView to loadAdAfterDelay, and that last step needs the
 * context to be a JournalHomeScreenActivity. setJournalNavigationModel also replaces the theme, so
 * it must run before anything reads theme colours.
 */
package com.valronor.gmr.jat.jacs.journal.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valronor.gmr.jat.jacs.ConfigHelper;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.accesscontrol.LoginIpAccessController;
import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.app.AppConfigModel;
import com.valronor.gmr.jat.jacs.articleinpress.view.ArticleInPressFragment;
import com.valronor.gmr.jat.jacs.bean.AdDetail;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.explore.helper.ExploreHelper;
import com.valronor.gmr.jat.jacs.explore.view.ExploreSingleJournalFragment;
import com.valronor.gmr.jat.jacs.issue.allissues.view.AllIssuesFragment;
import com.valronor.gmr.jat.jacs.issue.toc.view.TocFragment;
import com.valronor.gmr.jat.jacs.journal.model.JournalAdsConfigModel;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalFragment;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.gmr.jat.jacs.mostread.view.MostReadFragment;
import com.valronor.gmr.jat.jacs.notes.view.SingleJournalNotesFragment;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.readinglist.view.SingleJournalReadingListFragment;
import com.valronor.gmr.jat.jacs.rss.view.MedicalAlertMediaListFragment;
import com.valronor.gmr.jat.jacs.search.view.SearchFragment;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.UIUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class JournalActivityPresenter {
    private Context mContext;
    /**
     * Starts at -1 until setSelectedTab is called; within this class it is only read back through
     * the getter.
     */
    private int mSelectedTab = -1;
    private JournalNavigationModel mJournalNavigationModel = new JournalNavigationModel();
    private ThemeModel mThemeModel = new ThemeModel();
    private JournalBean mJournalBean = new JournalBean();
    private AppConfigModel mAppConfigModel = new AppConfigModel();
    /**
     * Starts true so the first displayUpdateVersionDialog call can show the prompt. The dialog's
     * upgrade button and cancel set it false, and "remind later" sets it true.
     */
    private boolean mShouldRemindForUpgradeVersion = true;
    /**
     * Normally changed through setDeepLinkInfoModel, which keeps it true exactly when a deep-link
     * model is stored.
     */
    private boolean mIsFromPushNotificationDeepLink = false;
    private DeepLinkInfoModel mDeepLinkInfoModel;
    /**
     * Non-null by default, but the setter accepts null, which is why setupBannerAdView checks it
     * before use.
     */
    private JournalAdsConfigModel mJournalAdsConfigModel = new JournalAdsConfigModel();
    private int mUnreadAnnouncementCounts = 0;
    private boolean isDisplayRssBadge=false;

    public JournalActivityPresenter(Context context) {
        setContext(context);
    }

    /**
     * Both banner settings are written to shared preferences first, ahead of the AppUtils lookup
     * for the journal-level banner ad. If that lookup reports no ad, the layout is simply hidden.
     */
    private void displayBannerAdView(final LinearLayout adLayout) {
        JBSMSharedPreference.INSTANCE.saveBannerAdPhonePortrait(mContext, getJournalAdsConfigModel().getBannerPhone());
        JBSMSharedPreference.INSTANCE.saveBannerAdTabletPortrait(mContext, getJournalAdsConfigModel().getBannerTablet());

        final PublisherAdView adView = AppUtils.getPublisherAdview(mContext);
        AdDetail adDetail = AppUtils.getAdIdOnConfiguration(mContext, AdDetail.AdType.AD_TYPE_BANNER, AdDetail.AdLevel.AD_LEVEL_JOURNAL);

        if (adDetail.isAvailable()) {
            // Old views are cleared so the layout never holds more than the one new ad view.
            adLayout.removeAllViews();
            adView.setAdUnitId(adDetail.getAdId());
            adView.setAdSizes(adDetail.getAdSizes());
            adLayout.addView(adView);

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            // Every callback hides the layout. Closed and loaded ads then schedule
            // loadAdAfterDelay, which may show the layout again a second later. A failed load
            // leaves it hidden until the banner is set up again.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adLayout.setVisibility(View.GONE);
                    loadAdAfterDelay(adLayout);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adLayout.setVisibility(View.GONE);
                    loadAdAfterDelay(adLayout);
                }
            });
            adView.loadAd(adRequest);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the fragment on top after an activity result, chosen by its concrete type. The
     * explore fragment gets login info only when both the request code and the result code match
     * the login resources; otherwise it just refreshes. MedicalAlertMediaListFragment receives the
     * raw result, and fragments of any other type are ignored.
     */
    private void handleFragmentOnActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (fragment instanceof ExploreSingleJournalFragment) {
            if (requestCode == mContext.getResources().getInteger(R.integer.REQUEST_LOGIN) && resultCode == mContext.getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
                ((ExploreSingleJournalFragment) fragment).handleLoginInfo(true);
            } else {
                ((ExploreSingleJournalFragment) fragment).updateExploreScreenFragments();
            }
        } else if (fragment instanceof JournalFragment) {
            ((JournalFragment) fragment).updateJournalScreenFragments();
        } else if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).onUpdateSearchChildFragment();
        } else if (fragment instanceof SingleJournalNotesFragment) {
                ((SingleJournalNotesFragment) fragment).updateNotesFragment();
        } else if (fragment instanceof SingleJournalReadingListFragment) {
                ((SingleJournalReadingListFragment) fragment).updateReadingListFragment();
        } else if (fragment instanceof ArticleInPressFragment) {
            ((ArticleInPressFragment) fragment).updateAipScreen();
        } else if (fragment instanceof MostReadFragment) {
            ((MostReadFragment) fragment).updateMostReadScreen();
        } else if (fragment instanceof AllIssuesFragment) {
            ((AllIssuesFragment) fragment).updateAllIssuesScreen();
        } else if (fragment instanceof TocFragment) {
            ((TocFragment) fragment).updateTocScreen();
        } else if (fragment instanceof MedicalAlertMediaListFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadAdAfterDelay(final LinearLayout adLayout) {
        // The cast fails with ClassCastException if the presenter was built with any other
        // context.
        JournalHomeScreenActivity journalHomeScreenActivity = (JournalHomeScreenActivity) mContext;
        // The fragment is captured now, not when the delay ends, so the check below refers to the
        // screen that was on top when the ad event fired.
        final Fragment fragment = journalHomeScreenActivity.getLastStackedFragment();

        // After a delay, show the banner again unless the explore screen is on top
        Single.fromCallable(() -> {
            if (fragment instanceof ExploreSingleJournalFragment) {
                return true;
            } else {
                return false;
            }
        }).delay(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on loadAdAfterDelay in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                // Disposing in both callbacks releases the observer once its single result or
                // error has arrived.
                dispose();
            }

            @Override
            public void onSuccess(Boolean result) {
                try {
                    // The banner shows only if the captured fragment is not the explore screen,
                    // exists, and is visible when the delay ends. For example, a visible
                    // TocFragment gives false, so the layout becomes VISIBLE. An explore fragment
                    // gives true, so it becomes GONE. A null fragment returns false from the
                    // callable but fails the null check, so it is GONE.
                    adLayout.setVisibility((!result && fragment != null && fragment.isVisible()) ? View.VISIBLE : View.GONE);
                } finally {
                    dispose();
                }
            }
        });
    }

    /**
     * The prompt has three outcomes. Upgrade stops future reminders and opens the store page built
     * from this app's package name. Remind later keeps reminders on. Cancelling the dialog stops
     * reminders, just as upgrading does.
     */
    private void showUpgradeAlert(String updateTitle, String updateDesc) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);

        alertDialogBuilder.setTitle(updateTitle);
        alertDialogBuilder.setMessage(updateDesc);
        alertDialogBuilder.setPositiveButton(R.string.text_upgrade, (dialogInterface, i) -> {
            setShouldRemindForUpgradeVersion(false);
            Uri uri = Uri.parse(mContext.getString(R.string.text_upgrade_playstore_url, mContext.getPackageName()));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The store page opens in a separate task and is kept out of this app's history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.text_remind_later, (dialogInterface, i) -> setShouldRemindForUpgradeVersion(true));
        alertDialogBuilder.setOnCancelListener(dialog -> setShouldRemindForUpgradeVersion(false));
        // Button text uses the journal theme's accent colour, so the theme must hold a colour
        // string that Color.parseColor accepts.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(alertDialogBuilder, Color.parseColor(getThemeModel().getColorAccent()));
    }

    /**
     * Returns null instead of a stream when no journal bean is set, so callers must check before
     * subscribing. The feed service is queried with the current journal's id and ISSN.
     */
    public Flowable<List<MedicalAlertCentralModel>> callMedicalAlertsForBadge(){

        if (getJournalBean() == null) {
            return null;
        } else {
            return ContentServiceFactory.getFeedJournalService().process(mContext.getApplicationContext(), getJournalBean().getJournalId(), getJournalBean().getJournalIssn());
        }

    }

    /**
     * With an intent, the stored model and the intent extras are cleared only when the intent
     * carries a deep link aimed at the JOURNAL screen; other deep links are left alone. With a
     * null intent, the stored model is dropped unconditionally. Clearing through
     * setDeepLinkInfoModel(null) also resets the push-notification flag.
     */
    public void clearDeepLinkData(Intent intent) {
        if (intent != null) {
            DeepLinkInfoModel deepLinkInfoModel = intent.getParcelableExtra(mContext.getString(R.string.EXTRA_DEEP_LINK_INFO));
            if (deepLinkInfoModel != null && deepLinkInfoModel.getDeepLinkScreenId() == DeepLinkScreenId.JOURNAL) {
                AppUtils.clearDeepLinkIntentData(mContext, intent);
                setDeepLinkInfoModel(null);
            }
        } else {
            setDeepLinkInfoModel(null);
        }
    }

    public void displayUpdateVersionDialog() {
        if (getAppConfigModel() == null) {
            return;
        }
        int versionCode = AppUtils.getVersionNo(mContext);
        String availableUpdateVersion = getAppConfigModel().getUpdateVersion();
        // All three conditions must hold: reminders are still on, the advertised version string is
        // not blank, and AppUtils reports it as newer than the installed version code.
        if (isShouldRemindForUpgradeVersion() && StringUtils.isNotBlank(availableUpdateVersion) && AppUtils.isUpgradeAvailable(versionCode, availableUpdateVersion)) {
            showUpgradeAlert(getAppConfigModel().getUpdateTitle(), getAppConfigModel().getUpdateDesc());
        }
    }

    /**
     * Configuration is built on a new thread once subscribed. No observeOn is applied, so the
     * subscriber also runs on that thread unless the caller adds one.
     */
    public Single<AppConfigModel> getAppConfigData() {
        return Single.fromCallable(() -> {
            ConfigHelper configHelper = new ConfigHelper();
            return configHelper.getAppConfigData(mContext);
        }).subscribeOn(Schedulers.newThread());
    }

    public AppConfigModel getAppConfigModel() {
        return mAppConfigModel;
    }

    public Context getContext() {
        return mContext;
    }

    public DeepLinkInfoModel getDeepLinkInfoModel() {
        return mDeepLinkInfoModel;
    }

    public JournalAdsConfigModel getJournalAdsConfigModel() {
        return mJournalAdsConfigModel;
    }

    public JournalBean getJournalBean() {
        return mJournalBean;
    }

    /**
     * The ISSN is read from the navigation model when the callable runs at subscription, not when
     * this Single is built.
     */
    public Single<JournalBean> getJournalDataFromDb() {
        return Single.fromCallable(() -> {
            JournalHelper journalHelper = new JournalHelper();
            return journalHelper.getJournalDataFromDb(mContext.getApplicationContext(), getJournalNavigationModel().getJournalIssn());
        }).subscribeOn(Schedulers.newThread());
    }

    public JournalNavigationModel getJournalNavigationModel() {
        return mJournalNavigationModel;
    }

    public int getSelectedTab() {
        return mSelectedTab;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Unlike the fromCallable factories, Single.just evaluates the count immediately on the
     * calling thread, so subscribeOn only moves the delivery of the value.
     */
    public Single<Integer> getUnreadAnnouncementCount() {
        ExploreHelper exploreHelper = new ExploreHelper();
        return Single.just(exploreHelper.getAnnouncementCountFromCursor(mContext.getApplicationContext())).subscribeOn(Schedulers.newThread());
    }

    public int getUnreadAnnouncementCounts() {
        return mUnreadAnnouncementCounts;
    }

    /**
     * Only when the activity's fragment back stack is empty are the login IP controller's pending
     * subscriptions disposed.
     */
    public void handleBackPress(Context context) {
        JournalHomeScreenActivity journalHomeScreenActivity = (JournalHomeScreenActivity) context;
        int backStackCount = journalHomeScreenActivity.getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 0) {
            LoginIpAccessController.getInstance().disposeCompositeDisposable();
        }
    }

    public void handleOnActivityResult(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data, boolean isJournal) {
        if (!isJournal) {
            // A result that is not for the journal drops any stored deep-link data and clears the
            // push flag.
            clearDeepLinkData(null);
        }
        Fragment fragment;
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            // The top back-stack entry's name is used as a fragment tag, so this only finds the
            // fragment if it was added with the same tag as its entry name.
            String tag = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                return;
            }
        } else {
            // With an empty back stack, the fragment hosted in the main container is used instead.
            // In either case, a missing fragment ends handling silently.
            fragment = fragmentManager.findFragmentById(R.id.activity_journal_home_screen_container);
            if (fragment == null) {
                return;
            }
        }
        handleFragmentOnActivityResult(fragment, requestCode, resultCode, data);
    }

    public boolean isDisplayRssBadge() {
        return isDisplayRssBadge;
    }

    public boolean isFromPushNotificationDeepLink() {
        return mIsFromPushNotificationDeepLink;
    }

    public boolean isMultiJournalApp(){
        // A new helper is created on each call, and the check runs synchronously on the calling
        // thread.
        JournalHelper journalHelper = new JournalHelper();
        return journalHelper.isMultiJournalApp(mContext.getApplicationContext());
    }

    public boolean isNavigateToExploreSection() {
        // True only for a push deep link aimed at a screen other than JOURNAL; the deep-link model
        // is read only after the flag check passes.
        return isFromPushNotificationDeepLink() && getDeepLinkInfoModel().getDeepLinkScreenId() != DeepLinkScreenId.JOURNAL;
    }

    public Single<Boolean> isRssEntriesAvailable(){
        JournalHelper journalHelper = new JournalHelper();
        // The database check is evaluated eagerly on the calling thread, before Single.just receives its
        // value.
        return Single.just(journalHelper.isRssEntriesAvailable(mContext.getApplicationContext(), getJournalBean().getJournalIssn())).subscribeOn(Schedulers.newThread());
    }

    public boolean isShouldRemindForUpgradeVersion() {
        return mShouldRemindForUpgradeVersion;
    }

    public void sendExploreAnalytics(Context context){
        // Tags the explore screen with the current journal's title and ISSN.
        AnalyticsManager.getInstance().tagSingleJournalExploreScreen(context, getJournalBean().getJournalTitle(), getJournalBean().getJournalIssn());
    }

    public void setAppConfigModel(AppConfigModel appConfigModel) {
        mAppConfigModel = appConfigModel;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDeepLinkInfoModel(DeepLinkInfoModel deepLinkInfoModel) {
        mDeepLinkInfoModel = deepLinkInfoModel;
        // Keeps the push flag in step with the model: non-null sets it true, and null sets it
        // false.
        setFromPushNotificationDeepLink(deepLinkInfoModel != null);
    }

    public void setDisplayRssBadge(boolean displayRssBadge) {
        isDisplayRssBadge = displayRssBadge;
    }

    public void setFromPushNotificationDeepLink(boolean fromPushNotificationDeepLink) {
        mIsFromPushNotificationDeepLink = fromPushNotificationDeepLink;
    }

    public void setJournalAdsConfigModel(JournalAdsConfigModel journalAdsConfigModel) {
        mJournalAdsConfigModel = journalAdsConfigModel;
    }

    public void setJournalBean(JournalBean journalBean) {
        mJournalBean = journalBean;
    }

    public void setJournalNavigationModel(JournalNavigationModel journalNavigationModel) {
        mJournalNavigationModel = journalNavigationModel;
        // The theme is replaced by the ThemeHelper entry for the new navigation model's ISSN.
        setThemeModel(ThemeHelper.getInstance().getThemeModel(journalNavigationModel.getJournalIssn()));
    }

    public void setSelectedTab(int selectedTab) {
        mSelectedTab = selectedTab;
    }

    public void setShouldRemindForUpgradeVersion(boolean shouldRemindForUpgradeVersion) {
        mShouldRemindForUpgradeVersion = shouldRemindForUpgradeVersion;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public void setUnreadAnnouncementCounts(int unreadAnnouncementCounts) {
        mUnreadAnnouncementCounts = unreadAnnouncementCounts;
    }

    /**
     * Uses the given context and ISSN rather than the stored journal, and queries the database on
     * a new thread when subscribed.
     */
    public Single<JournalAdsConfigModel> setupAdData(final Context context, final String journalIssn){
        return Single.fromCallable(()->{
            return DatabaseQueries.getJournalAdsConfigModel(context.getApplicationContext(),journalIssn);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * The banner is hidden when no ad configuration is stored, or when the banner id for this
     * device type is blank. For example, a tablet with a blank tablet banner stays hidden even if
     * the phone banner is set.
     */
    public void setupBannerAdView(Context context, LinearLayout bannerAdView) {
        if (getJournalAdsConfigModel() == null) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }

        if (AppUtils.isTablet(context) && StringUtils.isBlank(getJournalAdsConfigModel().getBannerTablet())) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }

        if (!AppUtils.isTablet(context) && StringUtils.isBlank(getJournalAdsConfigModel().getBannerPhone())) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }

        displayBannerAdView(bannerAdView);
    }

    /**
     * Downloads the JS/CSS theme assets for the current journal, but only when AppUtils reports a
     * network connection; otherwise it does nothing.
     */
    public void startDownloadThemes(){
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance().startDownloadJsCss(mContext.getApplicationContext(), getJournalBean().getJournalIssn(), getJournalBean().getJournalId());
        }
    }

    /**
     * Stores the RSS availability flag against the current journal's ISSN, synchronously on the
     * calling thread.
     */
    public void updateRssEntriesInDb(boolean isRssEntrieAvailable){
        JournalHelper journalHelper = new JournalHelper();
        journalHelper.updateRssEntriesInDb(mContext.getApplicationContext(), isRssEntrieAvailable, getJournalBean().getJournalIssn());
    }
}
