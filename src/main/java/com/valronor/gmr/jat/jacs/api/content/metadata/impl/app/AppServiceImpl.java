/*
 * Fetches the app's metadata for the configured society name and, when the response's status code
 * is a success, stores it on the device. That covers theme data, app configuration in the database
 * and shared preferences, society links and the journal list, followed by a push notification API
 * call for those journals. Some values also go into static fields of JBSMApplication, shared in
 * memory with the rest of the app. The journal sync, which deletes local journals the server no
 * longer lists, runs before the journal insert. A separate method reads the date of the last
 * metadata call so a caller can decide whether to refresh.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl.app;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.valronor.gmr.jat.jacs.api.ErrorHelper;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.ServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.metadata.AppService;
import com.valronor.gmr.jat.jacs.app.JBSMApplication;
import com.valronor.gmr.jat.jacs.bean.model.AppBean;
import com.valronor.gmr.jat.jacs.bean.model.SocietyLinkBean;
import com.valronor.gmr.jat.jacs.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.PushNotificationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

public class AppServiceImpl implements AppService {
    private JournalHelper mJournalHelper = new JournalHelper();

    private long fetchLastAppMetadataCallDate(final Context context) {
        return DatabaseQueries.fetchLastAppMetadataServiceCallDate(context);
    }

    /**
     * Saves part of the configuration to shared preferences and static application fields, then
     * writes the whole row through insertOrUpdateAppConfigData as the last step.
     */
    private void handleAppConfigData(final Context context, final AppBean appBean) {
        final ContentValues contentValues = parseAppConfigData(context, appBean);
        if (contentValues.size() < 1) {
            return;
        }

        // Uses the same tablet or phone choice as parseAppConfigData, so preferences and the
        // database row hold the same title.
        final String appTitleForSharedPreference = AppUtils.isTablet(context) ? appBean.getAppTitle() : appBean.getAppTitleIPhone();
        ServiceUtils.saveAppTitle(context, appTitleForSharedPreference);
        //------ set this values to Shared preference
        JBSMSharedPreference.INSTANCE.saveAdInterval(context, appBean.getAdInterval());
        JBSMSharedPreference.INSTANCE.saveAppId(context, Integer.toString(appBean.getAppId()));

        // These static fields live only in process memory; the same update values are also kept in
        // the database row built by parseAppConfigData.
        JBSMApplication.updateVersion = appBean.getUpdateVersion();
        JBSMApplication.updateDescription = appBean.getUpdateLinkDescription();
        JBSMApplication.updateTitle = appBean.getUpdateLinkTitle();
        JBSMSharedPreference.INSTANCE.setAppFeedCentralShow(context, appBean.isShowMedicalAlertsSection());
        JBSMSharedPreference.INSTANCE.setAppFeedCentralTitle(context, appBean.getMedicalAlertsSectionTitle());

        //save journal count in preference
        if (appBean.getJournals() != null && appBean.getJournals().size() > 0) {
            JBSMSharedPreference.INSTANCE.saveJournalCount(context, appBean.getJournals().size());
        }

        DatabaseQueries.insertOrUpdateAppConfigData(context, contentValues);
    }

    /**
     * Replaces rather than merges the links of appId: old rows are deleted and the new list
     * inserted. A null or empty list returns before the delete, so the existing links stay.
     */
    private void handleSocietyLinksData(final Context context, final List<SocietyLinkBean> list, final int appId) {
        if (list == null || list.size() < 1) {
            return;
        }
        DatabaseQueries.deleteSocietyLinks(context, appId);
        DatabaseQueries.insertSocietyLinks(context, parseSocietyLinks(list, appId));
    }

    /**
     * Maps the bean to app config columns, picking the tablet title or the phone title by device
     * type. Every put runs unconditionally, and ContentValues keeps a key even when its value is
     * null.
     */
    private ContentValues parseAppConfigData(final Context context, final AppBean appBean) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", appBean.getAppId());
        contentValues.put("app_short_code", AppUtils.getSocietyName(context));
        final String appTitle = AppUtils.isTablet(context) ? appBean.getAppTitle() : appBean.getAppTitleIPhone();
        contentValues.put("app_title", appTitle);
        contentValues.put("description", appBean.getDescription());
        contentValues.put("facebook_url", appBean.getSoceityFacebookUrl());
        contentValues.put("twitter_url", appBean.getSoceityTwitterUrl());
        contentValues.put("last_modified", appBean.getLastModified());
        //ad paths
        contentValues.put("mj_banner_portrait_ad_ipad", appBean.getAdBannerPortraitIpad());
        contentValues.put("mj_banner_portrait_ad_iphone", appBean.getAdBannerPortraitIphone());
        contentValues.put("mj_full_page_portrait_ad_ipad", appBean.getAdFullpagePortraitIpad());
        contentValues.put("mj_full_page_portrait_ad_iphone4", appBean.getAdFullpagePortraitIphone4());
        contentValues.put("mj_full_page_portrait_ad_iphone5", appBean.getAdFullpagePortraitIphone5());
        contentValues.put("mj_full_page_landscape_ad_ipad", appBean.getAdFullpageLandscapeIpad());
        contentValues.put("app_banner_portrait_splash_screen_ad_ipad", appBean.getAdBannerPortraitSplashIpad());
        contentValues.put("app_banner_portrait_splash_screen_ad_iphone", appBean.getAdBannerPortraitSplashIPhone());
        // update data
        contentValues.put("update_description", appBean.getUpdateLinkDescription());
        contentValues.put("update_link", appBean.getUpdateLinkUrl());
        contentValues.put("update_title", appBean.getUpdateLinkTitle());
        contentValues.put("update_version", appBean.getUpdateVersion());
        contentValues.put("is_society_info_available", appBean.isSocietyInfoAvailable());
        //API intervals
        contentValues.put("local_timer_interval", appBean.getLocalTimeInterval());
        contentValues.put("ip_timeout_interval", appBean.getIpTimeoutInterval());
        contentValues.put("login_timeout_interval", appBean.getLoginTimeoutInterval());
        return contentValues;
    }

    /**
     * Builds one insert per link, in list order, into the society link table, tagging each with
     * appId as society_id. withYieldAllowed marks each operation as a point where a batch may
     * yield.
     */
    private ArrayList<ContentProviderOperation> parseSocietyLinks(final List<SocietyLinkBean> list, final int appId) {
        return Stream.of(list).map(societyLinkBean -> {
            final ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(JBSMContract.SocietyLinkTable.CONTENT_URI);
            builder.withValue("society_id", appId);
            builder.withValue("society_link_title", societyLinkBean.getUrlTitle());
            builder.withValue("society_link_url", societyLinkBean.getUrl()).withYieldAllowed(true);
            return builder.build();
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * A failed status code returns the response untouched and stores nothing, so callers must
     * check the status code themselves. On success every step reads getApp(), so a success
     * response must carry an app.
     */
    private AppDataResponseBean postProcessResponse(final Context context, final AppDataResponseBean appDataResponseBean) {
        //check status code
        if (!ErrorHelper.isSuccess(appDataResponseBean.getStatusCode())) {
            return appDataResponseBean;
        }

        //insert values to db
        ThemeHelper.getInstance().insertAppThemeData(context, appDataResponseBean.getApp().getAppTheme());
        //insert app configuration details to database.
        handleAppConfigData(context, appDataResponseBean.getApp());
        //after inserting app config data insert society lists.
        handleSocietyLinksData(context, appDataResponseBean.getApp().getSocietyLinks(), appDataResponseBean.getApp().getAppId());
        //delete journals that the server no longer returns
        SyncJournalHelper.syncJournals(context, appDataResponseBean.getApp().getJournals());
        //insert journals list
        mJournalHelper.insertOrUpdateJournals(context, appDataResponseBean.getApp().getJournals());
        //call api for push notification
        PushNotificationUtils.getInstance().callApiFromAppMetadataService(context, appDataResponseBean.getApp().getJournals());
        return appDataResponseBean;
    }

    //emits the date of the last app metadata call.
    @Override
    public void checkIfRefreshNeeded(final Context context, final SingleObserver<Long> subscriber) {
        // Reads the stored date on a new thread and emits it to the subscriber on that thread;
        // nothing here compares it to the current time.
        Single.fromCallable(() -> fetchLastAppMetadataCallDate(context))
                .subscribeOn(Schedulers.newThread())
                .subscribe(subscriber);
    }

    @Override
    public Single<AppDataResponseBean> process(final Context context) {
        // The last call date is updated on the caller's thread before the request starts, so it
        // moves forward even if the request later fails. The deprecated variant below does not
        // update it.
        DatabaseQueries.updateLastAppMetadataServiceCallDate(context);
        final String societyName = AppUtils.getSocietyName(context);
        return ContentServiceUtils.getClient(context)
                .getAppData(societyName, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(appDataResponseBean -> Single.just(postProcessResponse(context, appDataResponseBean)));
    }

    @Override
    @Deprecated
    public void process(final SingleObserver<AppDataResponseBean> subscriber, final Context context) {
        final String societyName = AppUtils.getSocietyName(context);
        // Same request and post-processing as the Single variant, with the result delivered on the
        // Android main thread.
        ContentServiceUtils.getClient(context)
                .getAppData(societyName, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(appDataResponseBean -> Single.just(postProcessResponse(context, appDataResponseBean)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
