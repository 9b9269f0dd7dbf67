/*
 * Logs analytics events at info level under the tag Analytics, one line per event with its name
 * and its values in Arrays.toString form. A single shared instance tracks whether the app is in
 * the foreground: onResume sets the flag and onPause clears it, and events recorded while it is
 * clear get a " (not tracking)" suffix but are still logged. initialize stores the package name
 * and logs it. The tag methods take a Context they do not use and pass their arguments, with
 * articles reduced to their id, to record.
 */
package com.valronor.gmr.jat.jacs.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.valronor.gmr.jat.jacs.bean.ArticleInfo;

import java.util.Arrays;

/**
 * Records the app's analytics events: each event is written to the log with its name and values.
 */
public class AnalyticsManager {

    private static final String TAG = "Analytics";
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private String mAppName;
    /**
     * False until the first onResume, so events before it, including initialize, are marked as not
     * tracking.
     */
    private boolean mIsTracking;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application) {
        mAppName = application.getPackageName();
        record("initialize", mAppName);
    }

    public void onResume() {
        // Set before recording, so the resume line itself carries no suffix.
        mIsTracking = true;
        record("resume");
    }

    public void onPause() {
        // Cleared before recording, so the pause line ends with " (not tracking)".
        mIsTracking = false;
        record("pause");
    }

    private void record(String event, Object... values) {
        // For example record("search_screen", true) while paused logs "search_screen [true] (not
        // tracking)"; with no values the list part is "[]".
        Log.i(TAG, event + " " + Arrays.toString(values) + (mIsTracking ? "" : " (not tracking)"));
    }

    private static String articleId(ArticleInfo articleInfo) {
        // A null article logs as null instead of throwing.
        return articleInfo == null ? null : articleInfo.getArticleInfoId();
    }

    public void tagSplash(Context context) {
        record("splash");
    }

    public void tagAipScreenScreen(Context context, String journalTitle, String issn) {
        record("aip_screen", journalTitle, issn);
    }

    public void tagAllIssueScreen(Context context, String journalTitle, String issn) {
        record("all_issues_screen", journalTitle, issn);
    }

    public void tagLatestIssueScreen(Context context, String journalTitle, String issn, String issueNo, String issueVol) {
        record("latest_issue_screen", journalTitle, issn, issueNo, issueVol);
    }

    public void tagMostReadScreen(Context context, String journalTitle, String issn) {
        record("most_read_screen", journalTitle, issn);
    }

    public void tagSingleJournalExploreScreen(Context context, String journalTitle, String issn) {
        record("explore_screen", journalTitle, issn);
    }

    public void tagSearchScreen(Context context, boolean isAllJournals) {
        record("search_screen", isAllJournals);
    }

    public void tagSearchScopeChanged(Context context, boolean isAllJournals) {
        record("search_scope_changed", isAllJournals);
    }

    public void tagSearchHistoryCleared(Context context, boolean isAllJournals) {
        record("search_history_cleared", isAllJournals);
    }

    public void tagArticleDelete(Context context, ArticleInfo articleInfo) {
        record("article_delete", articleId(articleInfo));
    }

    public void tagSearchItemClicked(Context context, boolean isAllJournals, int position, ArticleInfo articleInfo) {
        record("search_item_clicked", isAllJournals, position, articleId(articleInfo));
    }

    public void tagSearchResults(Context context, String searchText, int resultCount, int shownCount, boolean isSearch) {
        record("search_results", searchText, resultCount, shownCount, isSearch);
    }

    public void tagLoginAction(Context context) {
        record("login");
    }

    public void tagLoginAccountSelected(Context context, String journalIssn) {
        record("login_account_selected", journalIssn);
    }

    public void tagLoginScreen(Context context) {
        record("login_screen");
    }
}
