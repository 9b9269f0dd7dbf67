/*
 * Singleton front for one private preferences file. Each getter opens the file through the
 * application context, and each setter writes through an editor with apply(). The enum holds no
 * state of its own, so every call needs a Context. The app-level ad keys form an ordered array
 * that the bulk save and the splash banner lookup both index into.
 */
package com.valronor.gmr.jat.jacs.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, in one SharedPreferences file.
 */
public enum JBSMSharedPreference {
    /**
     * The only constant; Java's enum rules keep it to a single instance.
     */
    INSTANCE;

    private static final String PREFERENCES_NAME = "jbsm_preferences";

    /**
     * Unlike every other key, this one is public, so other classes can name it directly.
     */
    public static final String KEY_DISPLAY_INTRO_SCREEN = "display_intro_screen";
    private static final String KEY_FOREGROUND_API_CALL_APP_LAUNCH = "foreground_api_call_app_launch";
    private static final String KEY_NETWORK_DIALOG_ON_DOWNLOAD = "network_dialog_on_download";
    private static final String KEY_SEARCH_TAB_ISSUE_PII = "search_tab_issue_pii";
    private static final String KEY_SEARCH_TAB_ISSUE_DATE = "search_tab_issue_date";
    private static final String KEY_BANNER_AD_PHONE_PORTRAIT = "banner_ad_phone_portrait";
    private static final String KEY_BANNER_AD_TABLET_PORTRAIT = "banner_ad_tablet_portrait";
    private static final String KEY_AD_INTERVAL = "ad_interval";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_TITLE = "app_title";
    private static final String KEY_APP_FEED_CENTRAL_SHOW = "app_feed_central_show";
    private static final String KEY_APP_FEED_CENTRAL_TITLE = "app_feed_central_title";
    private static final String KEY_JOURNAL_COUNT = "journal_count";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_SUPPORT_EMAIL = "support_email";
    private static final String KEY_SUPPORT_PHONE = "support_phone";
    private static final String KEY_LOGIN_ANALYTICS_INFO = "login_analytics_info";
    private static final String KEY_LOGIN_UPDATED_TIMESTAMP = "login_updated_timestamp";
    /**
     * Order matters: saveAppLevelAdsPreferenceData pairs values with these keys by position, and
     * getSplashBannerAd reads entries 6 and 7 directly.
     */
    private static final String[] APP_LEVEL_AD_KEYS = {
            "mj_full_page_portrait_ad_ipad", "mj_full_page_landscape_ad_ipad", "mj_full_page_portrait_ad_iphone5",
            "mj_full_page_portrait_ad_iphone4", "mj_banner_portrait_ad_iphone", "mj_banner_portrait_ad_ipad",
            "app_banner_portrait_splash_screen_ad_ipad", "app_banner_portrait_splash_screen_ad_iphone"};

    private SharedPreferences preferences(Context context) {
        // MODE_PRIVATE limits the file to this app; going through the application context gives
        // every caller the same file, whatever Context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value but the write returns no result to check.
        preferences(context).edit().putString(key, value).apply();
    }

    private void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public void setSearchTabIssuePii(Context context, String issuePii) {
        putString(context, KEY_SEARCH_TAB_ISSUE_PII, issuePii);
    }

    public String getSearchTabIssuePii(Context context) {
        // Returns an empty string, not null, when the key was never written.
        return preferences(context).getString(KEY_SEARCH_TAB_ISSUE_PII, "");
    }

    public void setSearchTabIssueDate(Context context, String issueDate) {
        putString(context, KEY_SEARCH_TAB_ISSUE_DATE, issueDate);
    }

    public void saveBannerAdPhonePortrait(Context context, String adUnitPath) {
        putString(context, KEY_BANNER_AD_PHONE_PORTRAIT, adUnitPath);
    }

    public String getBannerAdPhonePortrait(Context context) {
        // null when no banner path has been saved.
        return preferences(context).getString(KEY_BANNER_AD_PHONE_PORTRAIT, null);
    }

    public void saveBannerAdTabletPortrait(Context context, String adUnitPath) {
        putString(context, KEY_BANNER_AD_TABLET_PORTRAIT, adUnitPath);
    }

    public String getBannerAdTabletPortrait(Context context) {
        return preferences(context).getString(KEY_BANNER_AD_TABLET_PORTRAIT, null);
    }

    /**
     * Stores the app-level ad unit paths, in the order of APP_LEVEL_AD_KEYS.
     */
    public void saveAppLevelAdsPreferenceData(Context context, String... adUnitPaths) {
        // One editor for all keys, so the values are committed together by a single apply().
        final SharedPreferences.Editor editor = preferences(context).edit();
        for (int i = 0; i < APP_LEVEL_AD_KEYS.length; i++) {
            // adUnitPaths needs at least as many entries as APP_LEVEL_AD_KEYS (eight). With fewer,
            // ArrayIndexOutOfBoundsException is thrown before apply() runs; extra entries are
            // ignored. E.g. paths[6] is stored under the tablet splash key.
            editor.putString(APP_LEVEL_AD_KEYS[i], adUnitPaths[i]);
        }
        editor.apply();
    }

    /**
     * The splash-screen banner stored with the app-level ads, for a tablet or a phone.
     */
    public String getSplashBannerAd(Context context, boolean isTablet) {
        // Index 6 is app_banner_portrait_splash_screen_ad_ipad and index 7 the iphone key, so
        // isTablet=true reads 6; the result is null if the bulk save never ran.
        return preferences(context).getString(APP_LEVEL_AD_KEYS[isTablet ? 6 : 7], null);
    }

    /**
     * True until the intro has been shown once.
     */
    public boolean isDisplayIntroScreen(Context context) {
        // Defaults to true when the key is absent, so a fresh install shows the intro.
        return preferences(context).getBoolean(KEY_DISPLAY_INTRO_SCREEN, true);
    }

    public void setDisplayIntroScreen(Context context, boolean display) {
        putBoolean(context, KEY_DISPLAY_INTRO_SCREEN, display);
    }

    public boolean isRequiredToDoForegroundApiCallAppLaunch(Context context) {
        // Defaults to false when never set.
        return preferences(context).getBoolean(KEY_FOREGROUND_API_CALL_APP_LAUNCH, false);
    }

    public void setRequiredToDoForegroundApiCallAppLaunch(Context context, boolean required) {
        putBoolean(context, KEY_FOREGROUND_API_CALL_APP_LAUNCH, required);
    }

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        putBoolean(context, KEY_NETWORK_DIALOG_ON_DOWNLOAD, required);
    }

    public void saveAdInterval(Context context, int adInterval) {
        // Stored as an int, so it must be read back with getInt; getString on this key would throw
        // ClassCastException.
        preferences(context).edit().putInt(KEY_AD_INTERVAL, adInterval).apply();
    }

    public void saveAppId(Context context, String appId) {
        putString(context, KEY_APP_ID, appId);
    }

    public void saveAppTitle(Context context, String appTitle) {
        putString(context, KEY_APP_TITLE, appTitle);
    }

    public void setAppFeedCentralShow(Context context, boolean show) {
        putBoolean(context, KEY_APP_FEED_CENTRAL_SHOW, show);
    }

    public void setAppFeedCentralTitle(Context context, String title) {
        putString(context, KEY_APP_FEED_CENTRAL_TITLE, title);
    }

    public void saveJournalCount(Context context, int journalCount) {
        preferences(context).edit().putInt(KEY_JOURNAL_COUNT, journalCount).apply();
    }

    public void saveLoginStatus(Context context, boolean isLoggedIn) {
        putBoolean(context, KEY_LOGIN_STATUS, isLoggedIn);
    }

    public void saveLoginAnalyticsInfo(Context context, String analyticsInfo, long timestamp) {
        // The text and the timestamp go through one editor, so they are applied together and stay
        // in step.
        preferences(context).edit().putString(KEY_LOGIN_ANALYTICS_INFO, analyticsInfo)
                .putLong(KEY_LOGIN_UPDATED_TIMESTAMP, timestamp).apply();
    }

    public void saveSupportInfo(Context context, String email, String phone) {
        preferences(context).edit().putString(KEY_SUPPORT_EMAIL, email).putString(KEY_SUPPORT_PHONE, phone).apply();
    }
}
