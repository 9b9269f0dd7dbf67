/*
 * Drives the splash screen's startup. It starts log saving and copies the notes script assets off
 * the main thread. It then either fetches app metadata when the network is up, or falls back to
 * stored journal data after a delay. Results of the asynchronous loads reach the activity through
 * the SingleObserver arguments, which subscribe here and receive values on the main thread; the
 * activity then calls back into the success, ad, navigation and background-work methods. The
 * constructor's context serves as the source of the application context and, for the permission
 * request and navigation, as the SplashActivity itself.
 */
package com.valronor.gmr.jat.jacs.splash.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.accesscontrol.LoginIpAccessController;
import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.app.AppAdsConfigModel;
import com.valronor.gmr.jat.jacs.bean.AdDetail;
import com.valronor.gmr.jat.jacs.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.multijournal.model.JournalSplashModel;
import com.valronor.gmr.jat.jacs.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.jat.jacs.onboarding.view.IntroActivity;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.splash.view.SplashActivity;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.utils.ApiUtils;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.LogUtils;
import com.valronor.gmr.jat.jacs.utils.UIUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashPresenter {
    private Context mContext;
    /**
     * Delay in milliseconds (5 * 1000 = 5000, five seconds) applied before stored journal data is
     * emitted, so the splash stays up at least that long on the online, offline and error paths;
     * it is public and non-final, and the activity reads it for its own fallback call.
     */
    public long SPLASH_DELAY = 5 * 1000;

    /**
     * The context is expected to be the SplashActivity: requestForPermission casts it, and
     * navigateToHomeScreen starts the next activity from it.
     */
    public SplashPresenter(Context context) {
        mContext = context;
    }

    /**
     * Entry point once storage permission is settled: log saving starts and the script copy is
     * queued first, then the network check picks which load runs and which observer eventually
     * fires.
     */
    public void initializeApp(View anchorView, SingleObserver<AppDataResponseBean> appMetaDataObserver,
                              SingleObserver<JournalSplashModel> journalIssueDataCompositeObserver) {
        startSavingLogsOfApplication();
        // The copy runs on the io scheduler and its completion goes to an empty observer, so
        // startup does not wait for it.
        Completable.fromAction(this::copyNotesJavaScript).subscribeOn(Schedulers.io()).subscribe(AppUtils.getEmptyObserver());
        processAppMetadataCallBasedOnNetworkAvailability(anchorView, appMetaDataObserver, journalIssueDataCompositeObserver);
    }

    /**
     * Copies the notes_js assets for the notes feature; when no SD card is reported it returns
     * before creating the folder or copying anything.
     */
    private void copyNotesJavaScript() {
        File notesFolder = DownloadUtils.getPathFolderNotes(mContext);
        if (!AppUtils.isSDCardPresent()) {
            return;
        }
        // Creates the notes folder and any missing parent folders before the copy.
        notesFolder.mkdirs();
        AppUtils.copyFileOrDirectory(mContext, "notes_js");
    }

    /**
     * Loads the journal summary on the io scheduler and emits it on the main thread only after the
     * given delay. The caller's observer receives the Disposable, so disposing it cancels a pending
     * navigation.
     */
    public void processJournalAndIssueDataFromDb(long duration, TimeUnit unit, SingleObserver<JournalSplashModel> journalIssueDataCompositeObserver) {
        Single.fromCallable(() -> new JournalHelper().getJournalSplashModel(mContext.getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .delay(duration, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(journalIssueDataCompositeObserver);
    }

    /**
     * Reads the ad configuration from the database on the io scheduler and delivers it on the main
     * thread, where the activity passes it to handleAdData.
     */
    public void processSplashConfigDataFromDb(SingleObserver<AppAdsConfigModel> appAdsConfigObserver) {
        Single.fromCallable(() -> DatabaseQueries.getAppAdsConfigModel(mContext.getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appAdsConfigObserver);
    }

    private void startSavingLogsOfApplication() {
        // Returns without saving logs when the presenter was built without a context.
        if (mContext == null) {
            return;
        }
        LogUtils.getInstance().saveLogsInFile(mContext.getApplicationContext());
    }

    /**
     * Returns false at the first result that is not PERMISSION_GRANTED. An empty array skips the
     * loop and yields true, which is why the activity also checks that grantResults is non-empty.
     * Example: {GRANTED, DENIED} gives false.
     */
    public boolean isAllPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the system prompt for write access to external storage; the cast requires the
     * presenter's context to be a SplashActivity, otherwise it throws ClassCastException.
     */
    public void requestForPermission() {
        // request code 1 is handled in SplashActivity.onRequestPermissionsResult
        ActivityCompat.requestPermissions((SplashActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Shows an indefinite snackbar with an OK action, so the message stays until acted on; the
     * observer passed in decides what follows, and the activity's observer finishes when it
     * reports a click.
     */
    public void displayErrorMessage(String properMsg, View anchorView, SingleObserver<Boolean> displayErrorAndFinishActivityObserver) {
        UIUtils.showSnackBarWithAction(mContext.getApplicationContext(), anchorView,
                properMsg, Snackbar.LENGTH_INDEFINITE, UIUtils.getHexStringColor(mContext, android.R.color.darker_gray),
                mContext.getString(R.string.ok), UIUtils.getHexStringColor(mContext, R.color.colorAccent), displayErrorAndFinishActivityObserver);
    }

    /**
     * Starts the periodic access check on the controller singleton; the activity calls this on
     * both metadata success and metadata error.
     */
    public void callLoginIpAccessControllerToStartTimerForAccessCheck() {
        LoginIpAccessController.getInstance().checkAccessOnInterval(mContext.getApplicationContext());
    }

    public boolean isPermissionGrantedByUser() {
        // When isVersionCodeAboveLollipop is false, the check is skipped and the result is true;
        // otherwise it reports whether external storage permission is granted.
        return AppUtils.isVersionCodeAboveLollipop() ? AppUtils.isPermissionGrantedForExternalStorage(mContext.getApplicationContext()) : true;
    }

    /**
     * Network follow-up after metadata success: general network handling, then the journals'
     * branding image downloads.
     */
    private void handleNetworkOperations() {
        AppUtils.handleNetworkOperations(mContext.getApplicationContext());
        ContentDownloadHelper.getInstance().handleJournalsBrandingImagesDownload(mContext.getApplicationContext());
    }

    /**
     * Chooses the startup path. Online, the metadata service's Single is observed on the main
     * thread and goes to appMetaDataObserver, whose success and error handlers both later load
     * journal data. Offline, theme data is loaded, a short connection warning is shown, and
     * journal data is emitted after SPLASH_DELAY, so navigation still happens without a network.
     */
    private void processAppMetadataCallBasedOnNetworkAvailability(View anchorView, SingleObserver<AppDataResponseBean> appMetaDataObserver,
                                                                  SingleObserver<JournalSplashModel> journalIssueDataCompositeObserver) {
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentServiceFactory.getAppMetadataService().process(mContext.getApplicationContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appMetaDataObserver);
        } else {
            ThemeHelper.getInstance().loadThemeData(mContext);
            UIUtils.showSnackBar(mContext, anchorView, R.string.error_check_your_connection, Snackbar.LENGTH_SHORT);
            processJournalAndIssueDataFromDb(SPLASH_DELAY, TimeUnit.MILLISECONDS, journalIssueDataCompositeObserver);
        }
    }

    /**
     * Called with true from onCreate to resume analytics and tag the splash view, and with false
     * from onPause.
     */
    public void startSplashTracking(boolean isAppOpen) {
        if (isAppOpen) {
            AnalyticsManager.getInstance().onResume();
            AnalyticsManager.getInstance().tagSplash(mContext);
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Builds a dialog asking for storage access. The button pressed is delivered to
     * permissionObserver as true for allow or false for deny, each after the dialog is dismissed.
     */
    public void displayCustomPermissionDialog(Context context, SingleObserver<Boolean> permissionObserver) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.layout_custom_splash_permission_dialog, null);
        TextView tvSplashMessage = dialogView.findViewById(R.id.tvSplashPermissionText);
        ImageView ivAppIcon = dialogView.findViewById(R.id.ivSplashPermissionDialog);
        Button allow = dialogView.findViewById(R.id.btnPermissionAllow);
        Button deny = dialogView.findViewById(R.id.btnPermissionDeny);
        // Non-cancelable, so a back press or an outside tap cannot close the dialog without an
        // answer reaching the observer.
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        String appName = mContext.getString(R.string.app_name);
        String properMessage = mContext.getString(R.string.permission_request_message_external_storage, appName);

        // Switches to the permission_request_message_external_storage_without_the message when the
        // lowercased app name starts with the permission_app_name_start_the string; only the app
        // name is lowercased before the comparison.
        if (appName.toLowerCase().startsWith(mContext.getString(R.string.permission_app_name_start_the))) {
            properMessage = mContext.getString(R.string.permission_request_message_external_storage_without_the, appName);
        }

        tvSplashMessage.setText(properMessage);
        ivAppIcon.setImageResource(R.drawable.brand_logo_phone);

        allow.setOnClickListener(view -> {
            dialog.dismiss();
            // Single.just emits synchronously, so the observer's onSubscribe and onSuccess run
            // here on the click's thread.
            Single.just(true).subscribe(permissionObserver);
        });
        deny.setOnClickListener(view -> {
            dialog.dismiss();
            Single.just(false).subscribe(permissionObserver);
        });

        dialog.show();
    }

    /**
     * Online success path: starts the ad config load and the delayed journal load, both
     * asynchronous, then runs the network follow-ups and the support service; the journal result
     * arrives SPLASH_DELAY later and drives navigation.
     */
    public void handleAppMetadataSuccessResponse(SingleObserver<JournalSplashModel> journalIssueDataCompositeObserver, SingleObserver<AppAdsConfigModel> appAdsConfigObserver) {
        processSplashConfigDataFromDb(appAdsConfigObserver);
        processJournalAndIssueDataFromDb(SPLASH_DELAY, TimeUnit.MILLISECONDS, journalIssueDataCompositeObserver);
        handleNetworkOperations();
        ContentServiceFactory.getSupportService().process(mContext.getApplicationContext());
    }

    /**
     * Stores the eight ad values from the config in shared preferences, then shows the splash
     * banner in the given container using the Iphone and Ipad splash banner values.
     */
    public void handleAdData(LinearLayout llAdContainer, AppAdsConfigModel appAdsConfigModel) {
        JBSMSharedPreference.INSTANCE.saveAppLevelAdsPreferenceData(mContext.getApplicationContext(),
                appAdsConfigModel.getMultiJournalFullPagePortraitAdIpad(), appAdsConfigModel.getMultiJournalFullPageLandscapeAdIpad(),
                appAdsConfigModel.getMultiJournalFullPagePortraitAdIphone5(), appAdsConfigModel.getMultiJournalFullPagePortraitAdIphone4(),
                appAdsConfigModel.getMultiJournalBannerPortraitAdIphone(), appAdsConfigModel.getMultiJournalBannerPortraitAdIpad(),
                appAdsConfigModel.getBannerPortraitSplashScreenAdIpad(), appAdsConfigModel.getBannerPortraitSplashScreenAdIphone());
                AppUtils.displaySplashAdView(mContext, llAdContainer, AppUtils.getPublisherAdview(mContext),
                        AdDetail.AdLevel.AD_LEVEL_APP, appAdsConfigModel.getBannerPortraitSplashScreenAdIphone(), appAdsConfigModel.getBannerPortraitSplashScreenAdIpad());
    }

    /**
     * Picks the next screen. The intro screen comes first when the preference asks for it.
     * Otherwise a journal count above 1 opens the multi-journal home, and any other count opens
     * the single-journal home with the journal ISSN. Example: a count of 3 opens
     * MultiJournalHomeScreenActivity, and a count of 1 or 0 opens JournalHomeScreenActivity. The
     * caller finishes the splash afterward.
     */
    public void navigateToHomeScreen(JournalSplashModel journalSplashModel) {

        if (JBSMSharedPreference.INSTANCE.isDisplayIntroScreen(mContext)) {
            Intent intent = new Intent(mContext, IntroActivity.class);
            intent.putExtra(mContext.getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL),
                    new IntroScreenNavigationModel(false, journalSplashModel.getJournalCount(),
                            new JournalNavigationModel(journalSplashModel.getJournalIssn())));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            // Returns so the home-screen branch below does not start a second activity.
            return;
        }
        Intent intent = null;
        if (journalSplashModel.getJournalCount() > 1) {
            intent = new Intent(mContext, MultiJournalHomeScreenActivity.class);
        } else {
            intent = new Intent(mContext, JournalHomeScreenActivity.class);
            intent.putExtra(mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL),
                    new JournalNavigationModel(journalSplashModel.getJournalIssn()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * The foreground API calls run only while the launch flag is set; the flag is cleared right
     * after the calls, so later launches skip them until it is set again. The OA license service
     * then runs, and app-level images download on the io scheduler without being awaited.
     */
    public void performBackgroundOperations() {
        if (JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(mContext.getApplicationContext())) {
            ApiUtils.callAppForegroundApis(mContext.getApplicationContext());
            JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(mContext.getApplicationContext(), false);
        }
        ContentServiceFactory.getOALicenseService().process(mContext.getApplicationContext());

        Completable.fromAction(() -> ContentDownloadHelper.getInstance().startDownloadAppLevelImages(mContext))
                .subscribeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());

    }

    /**
     * Runs the directory update for previous versions on the io scheduler; the activity calls it
     * just before navigating away, and nothing waits for it.
     */
    public void updateDirectoryForPreviousVersion() {
        Completable.fromAction(() -> AppUtils.updateDirectoryForPreviousVersions(mContext))
                .subscribeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }
}
