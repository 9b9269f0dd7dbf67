package com.valronor.gmr.jat.jacs.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.valronor.gmr.jat.jacs.app.AppAdsConfigModel;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.journal.model.JournalAdsConfigModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Queries on the local content database.
 */
public class DatabaseQueries {

    private static final String TAG = "DatabaseQueries";

    /* The dates row that holds the app-level call date (no journal has id 0). */
    private static final String APP_DATES_ROW = "0";

    /* Config columns in the order of the AppAdsConfigModel constructor. */
    private static final String[] APP_ADS_COLUMNS = {
            "mj_full_page_portrait_ad_ipad", "mj_full_page_landscape_ad_ipad", "mj_full_page_portrait_ad_iphone5",
            "mj_full_page_portrait_ad_iphone4", "mj_banner_portrait_ad_iphone", "mj_banner_portrait_ad_ipad",
            "app_banner_portrait_splash_screen_ad_ipad", "app_banner_portrait_splash_screen_ad_iphone"};

    /**
     * Every journal with its most recent issue (by cover date), for the JournalJoinIssuesTbl URI.
     */
    public static String getQueryForJournalIssueJoin() {
        return "SELECT journal._id, journal.issn, journal.journal_title, issue.issue_pii, issue.display_date"
                + " FROM journal LEFT JOIN issue ON issue.j_id = journal._id"
                + " AND issue.cover_date = (SELECT MAX(cover_date) FROM issue WHERE issue.j_id = journal._id)";
    }

    /**
     * Updates the rows whose keyColumn equals the value's keyColumn, or inserts the values when
     * there is none (so columns not in values keep their stored state).
     */
    public static void insertOrUpdate(Context context, Uri uri, ContentValues values, String keyColumn) {
        if (context.getContentResolver().update(uri, values, keyColumn + " = ?",
                new String[]{values.getAsString(keyColumn)}) == 0) {
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * The journal's banner ad unit paths; an empty model when the journal is not stored.
     */
    public static JournalAdsConfigModel getJournalAdsConfigModel(Context context, String issn) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"banner_ad_phone", "banner_ad_tablet"}, "issn = ?", new String[]{issn}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new JournalAdsConfigModel(cursor.getString(0), cursor.getString(1));
            }
        }
        return new JournalAdsConfigModel();
    }

    /**
     * The app-level ad unit paths of the config row (all null when there is no row yet).
     */
    public static AppAdsConfigModel getAppAdsConfigModel(Context context) {
        final String[] paths = new String[APP_ADS_COLUMNS.length];
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI,
                APP_ADS_COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = cursor.getString(i);
                }
            }
        }
        return new AppAdsConfigModel(paths[0], paths[1], paths[2], paths[3], paths[4], paths[5], paths[6], paths[7]);
    }

    /**
     * Epoch millis of the last app metadata call, 0 when it was never called.
     */
    public static long fetchLastAppMetadataServiceCallDate(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.DatesTable.CONTENT_URI,
                new String[]{"app_metadata_call_date"}, "journal_id = ?", new String[]{APP_DATES_ROW}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Records now as the last app metadata call.
     */
    public static void updateLastAppMetadataServiceCallDate(Context context) {
        final ContentValues values = new ContentValues();
        values.put("journal_id", APP_DATES_ROW);
        values.put("app_metadata_call_date", System.currentTimeMillis());
        insertOrUpdateLastServiceCallDateData(context, values);
    }

    /**
     * Replaces the config row.
     */
    public static void insertOrUpdateAppConfigData(Context context, ContentValues contentValues) {
        context.getContentResolver().delete(JBSMContract.ConfigTable.CONTENT_URI, null, null);
        context.getContentResolver().insert(JBSMContract.ConfigTable.CONTENT_URI, contentValues);
    }

    public static void deleteSocietyLinks(Context context, int appId) {
        context.getContentResolver().delete(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_id = ?",
                new String[]{Integer.toString(appId)});
    }

    /**
     * Runs the inserts in one batch (one transaction).
     */
    public static void insertSocietyLinks(Context context, ArrayList<ContentProviderOperation> operations) {
        try {
            context.getContentResolver().applyBatch(JBSMContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "insertSocietyLinks failed", e);
        }
    }

    /**
     * Local state (download status, notes count, bookmark) of the stored articles of the given
     * issues, by article PII.
     */
    public static Map<String, ArticleInfo> getArticleDownloadStatusNotesAndBookmarkCountUpdates(Context context,
                                                                                                List<String> issuePiis) {
        return getArticleStates(context, "issue_pii", issuePiis);
    }

    /**
     * Local state (download status, notes count, bookmark) of the stored articles whose column
     * holds one of the values (nulls are skipped), by article PII.
     */
    public static Map<String, ArticleInfo> getArticleStates(Context context, String column, Collection<String> values) {
        final Set<String> args = new LinkedHashSet<>(values);
        args.remove(null);
        final Map<String, ArticleInfo> states = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                new String[]{"article_info_id", "download_status", "notes_count", "is_bookmarked"},
                column + " IN (" + TextUtils.join(",", Collections.nCopies(args.size(), "?")) + ")",
                args.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                final ArticleInfo articleInfo = new ArticleInfo(cursor.getString(0));
                articleInfo.setDownloadStatus(cursor.getInt(1));
                articleInfo.setNotesCount(cursor.getInt(2));
                articleInfo.setArticleBookmarked(cursor.getInt(3) == 1);
                states.put(articleInfo.getArticleInfoId(), articleInfo);
            }
        }
        return states;
    }

    /**
     * Updates the dates row of the values' journal_id, or inserts it.
     */
    public static void insertOrUpdateLastServiceCallDateData(Context context, ContentValues contentValues) {
        insertOrUpdate(context, JBSMContract.DatesTable.CONTENT_URI, contentValues, "journal_id");
    }
}
