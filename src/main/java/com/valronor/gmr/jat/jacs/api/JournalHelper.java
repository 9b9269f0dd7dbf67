/*
 * Reads journal rows by ISSN through the content resolver and writes them back from JournalBean
 * lists. Single-column lookups share getJournalColumn, while getJournalDataFromDb reads the full
 * row into a bean; getJournalSplashModel counts journals and feeds isMultiJournalApp.
 * insertOrUpdateJournals upserts each journal and inserts its theme colours, and only after the
 * loop asks ThemeHelper to reload the themes, so the reload sees every theme just written.
 */
package com.valronor.gmr.jat.jacs.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.bean.model.ThemeBean;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.multijournal.model.JournalSplashModel;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes the journal table.
 */
public class JournalHelper {

    /**
     * The journal's column, null when the journal is not stored.
     */
    private String getJournalColumn(Context context, String issn, String column) {
        // defaultString turns a null ISSN into an empty argument, since Android's SQLite binding
        // rejects a null string argument.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{column}, "issn = ?", new String[]{StringUtils.defaultString(issn)}, null)) {
            // Only the first matching row is read; a missing row or a null cursor gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The journal's _id, null when it is not stored.
     */
    public String getJournalId(Context context, String issn) {
        return getJournalColumn(context, issn, "_id");
    }

    /**
     * The stored journal, or an empty JournalBean when it is not stored.
     */
    public JournalBean getJournalDataFromDb(Context context, String issn) {
        final JournalBean journalBean = new JournalBean();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"_id", "issn", "journal_title", "is_aip_available", "aip_title",
                        "is_show_top_article_section", "journal_access_type", "default_focus"},
                "issn = ?", new String[]{issn}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                journalBean.setJournalId(cursor.getInt(0));
                journalBean.setJournalIssn(cursor.getString(1));
                journalBean.setJournalTitle(cursor.getString(2));
                // Flags are stored as integers; only 1 counts as true.
                journalBean.setAipAvailable(cursor.getInt(3) == 1);
                journalBean.setAipTitle(cursor.getString(4));
                journalBean.setShowTopArticleSection(cursor.getInt(5) == 1);
                journalBean.setJournalAccessType(cursor.getString(6));
                journalBean.setDefaultFocus(cursor.getInt(7));
            }
        }
        return journalBean;
    }

    /**
     * True when more than one journal is stored.
     */
    public boolean isMultiJournalApp(Context context) {
        // Counts all journal rows, so one stored journal or none gives false.
        return getJournalSplashModel(context).getJournalCount() > 1;
    }

    /**
     * Whether feeds of the journal are stored (the feed journal service stores them).
     */
    public boolean isRssEntriesAvailable(Context context, String issn) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralJournalTable.CONTENT_URI,
                new String[]{"feed_id"}, "journal_id = (SELECT _id FROM journal WHERE issn = ?)", new String[]{issn}, null)) {
            // Only whether any row exists matters; the feed ids are not read.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public void updateRssEntriesInDb(Context context, boolean isRssEntriesAvailable, String issn) {
        final ContentValues values = new ContentValues();
        // A Boolean in ContentValues is kept by SQLite as 1 or 0.
        values.put("is_rss_available", isRssEntriesAvailable);
        context.getContentResolver().update(JBSMContract.JournalsTable.CONTENT_URI, values, "issn = ?",
                new String[]{issn});
    }

    /**
     * The number of stored journals and the ISSN of the first one (by _id; null when none).
     */
    public JournalSplashModel getJournalSplashModel(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"issn"}, null, null, "_id")) {
            // An empty table or a null cursor gives count 0 and a null ISSN.
            if (cursor == null || !cursor.moveToFirst()) {
                return new JournalSplashModel(0, null);
            }
            // getCount covers every row while the ISSN comes from the first row by ascending _id;
            // for example journals with _id 3 and 7 give count 2 and journal 3's ISSN.
            return new JournalSplashModel(cursor.getCount(), cursor.getString(0));
        }
    }

    /**
     * The journal's title, empty when it is not stored.
     */
    public String getJournalNameFromIssn(Context context, String issn) {
        // A missing journal gives "" instead of null.
        return StringUtils.defaultString(getJournalColumn(context, issn, "journal_title"));
    }

    /**
     * Updates or inserts each journal's row (keeping its RSS flag) and theme, then reloads the
     * themes.
     */
    public void insertOrUpdateJournals(Context context, List<JournalBean> journalBeans) {
        for (final JournalBean journalBean : journalBeans) {
            final ContentValues values = new ContentValues();
            // _id comes from the bean and is the upsert key, so each journal keeps the id given in
            // its bean.
            values.put("_id", journalBean.getJournalId());
            values.put("issn", journalBean.getJournalIssn());
            values.put("journal_title", journalBean.getJournalTitle());
            values.put("is_aip_available", journalBean.isAipAvailable());
            values.put("aip_title", journalBean.getAipTitle());
            values.put("is_show_top_article_section", journalBean.isShowTopArticleSection());
            values.put("journal_access_type", journalBean.getJournalAccessType());
            values.put("default_focus", journalBean.getDefaultFocus());
            values.put("banner_ad_phone", journalBean.getBannerAdPhone());
            values.put("banner_ad_tablet", journalBean.getBannerAdTablet());
            // is_rss_available is not among these values, so the upsert leaves that flag as
            // stored.
            DatabaseQueries.insertOrUpdate(context, JBSMContract.JournalsTable.CONTENT_URI, values, "_id");

            final ThemeBean themeBean = journalBean.getJournalTheme();
            // A journal without a theme writes no theme row.
            if (themeBean != null) {
                final ContentValues theme = new ContentValues();
                theme.put("issn", journalBean.getJournalIssn());
                theme.put("color_primary", themeBean.getColorPrimary());
                theme.put("color_primary_dark", themeBean.getColorPrimaryDark());
                theme.put("color_accent", themeBean.getColorAccent());
                context.getContentResolver().insert(JBSMContract.JournalThemesTable.CONTENT_URI, theme);
            }
        }
        // Runs once after all journals, even when the list is empty.
        ThemeHelper.getInstance().loadThemeData(context);
    }
}
