/*
 * Removes from the device every journal that the server's journal list no longer contains,
 * together with its related data. syncJournals reads each stored journal's ISSN and id, and a
 * journal is kept when either value appears in a set built from the server list. Otherwise
 * deleteJournalFromDevice clears its download entries, its rows in the journal, article, issue and
 * related tables, and its downloaded files. Article media and reference rows are deleted in
 * batches of article ids, read before the article rows themselves are removed.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl.app;

import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.api.LoginHelper;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.ContentDownloadManager;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class SyncJournalHelper {
    /* SQLite takes at most 999 arguments (before 3.32) and an expression at most 1000 deep. */
    private static final int MAX_ARTICLE_IDS_PER_DELETE = 500;

    /**
     * The journal's files live in a hidden directory, the download directory plus "/." plus the
     * journal code, and it is only deleted when AppUtils reports an SD card present.
     */
    private static void deleteJournalContent(final Context context, final String journalCode) {
        final String downloadDirectory = DownloadConstants.getDefaultDownloadDirectory(context);
        final String journalDirectory = downloadDirectory + "/." + journalCode;
        if (AppUtils.isSDCardPresent()) {
            AppUtils.deleteDirectory(new File(journalDirectory));
        }
    }

    /**
     * The journal row is deleted by both id and ISSN and the other tables by id alone, so
     * journalId must be the row's _id as text.
     */
    private static void deleteJournalFromDevice(
            final Context context, final String code, final String journalId) {
        ContentDownloadManager.getInstance().deleteDownloadEntriesForJournal(context, code);

        context.getContentResolver().delete(
                JBSMContract.JournalsTable.CONTENT_URI,
                "_id=? AND issn = ? ",
                new String[]{journalId, code});

        context.getContentResolver().delete(
                JBSMContract.FileSizeTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});

        try (final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleTable.CONTENT_URI,
                new String[]{"article_info_id"},
                "journal_id = ?",
                new String[]{journalId},
                null)) {

            // Builds one placeholder per article, joined by OR, and gathers the ids comma-joined
            // so they can be split back into arguments. For example, ids 5 and 9 give
            // "article_info_id = ? OR article_info_id = ?" with ["5","9"]. The rows are deleted
            // for every MAX_ARTICLE_IDS_PER_DELETE articles and for the last ones.
            String deleteArticleIds = "";
            String articleIds = "";
            // An empty result leaves the cursor after the last row, so the loop and every batch
            // delete are skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String articleId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                if (deleteArticleIds.isEmpty()) {
                    deleteArticleIds += "article_info_id" + " = ?";
                } else {
                    deleteArticleIds += " OR " + "article_info_id" + " = ?";
                    articleIds += ",";
                }
                articleIds += articleId;
                cursor.moveToNext();
                // The check runs after moveToNext, so with 1200 articles the position reaches 500
                // and 1000 after the 500th and 1000th rows, flushing 500 ids each time, and the
                // last 200 are flushed when the cursor passes the end.
                if (cursor.isAfterLast() || cursor.getPosition() % MAX_ARTICLE_IDS_PER_DELETE == 0) {
                    context.getContentResolver().delete(
                            JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                            deleteArticleIds,
                            articleIds.split(","));
                    context.getContentResolver().delete(
                            JBSMContract.ArticleReferenceTable.CONTENT_URI,
                            deleteArticleIds,
                            articleIds.split(","));
                    deleteArticleIds = "";
                    articleIds = "";
                }
            }
        }

        // Article rows are deleted only after the loop, because the loop reads their ids to find
        // the media and reference rows.
        context.getContentResolver().delete(
                JBSMContract.ArticleTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        context.getContentResolver().delete(
                JBSMContract.IssueTable.CONTENT_URI,
                "j_id=?",
                new String[]{journalId});

        context.getContentResolver().delete(
                JBSMContract.HighLightObjectTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        context.getContentResolver().delete(
                JBSMContract.AimAndScopeTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        context.getContentResolver().delete(
                JBSMContract.ArticleDateTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        context.getContentResolver().delete(
                JBSMContract.DatesTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        context.getContentResolver().delete(
                JBSMContract.JournalLinkTable.CONTENT_URI,
                "_id=?",
                new String[]{journalId});
        // These two LoginHelper calls receive only the context, not the journal.
        new LoginHelper().deleteUsersTableEntries(context);
        new LoginHelper().deleteJournalUserTableEntries(context);
        context.getContentResolver().delete(
                JBSMContract.EditorsTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        context.getContentResolver().delete(
                JBSMContract.DatesTable.CONTENT_URI,
                "journal_id=?",
                new String[]{journalId});
        deleteJournalContent(context, code);
    }

    /**
     * ISSNs and ids share one set, so a local journal matches if either its ISSN or its id string
     * equals any server value. An empty server list gives an empty set, and every local journal is
     * then deleted.
     */
    private static Set<String> initJournalListFromServer(final List<JournalBean> journalBeans) {
        final Set<String> journalListFromServer = new LinkedHashSet<>();
        for (final JournalBean journalBean : journalBeans) {
            journalListFromServer.add(journalBean.getJournalIssn());
            journalListFromServer.add(Integer.toString(journalBean.getJournalId()));
        }
        return journalListFromServer;
    }

    public static void syncJournals(final Context context, final List<JournalBean> journalBeans) {
        try (final Cursor cursor =
                     context.getContentResolver().query(
                             JBSMContract.JournalsTable.CONTENT_URI,
                             new String[]{"issn", "_id"},
                             null,
                             null,
                             null)) {
            // With no local journals there is nothing to compare, so the server list is not read
            // at all.
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            final Set<String> journalListFromServer = initJournalListFromServer(journalBeans);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String code = cursor.getString(cursor.getColumnIndex("issn"));
                final String journalId = cursor.getString(cursor.getColumnIndex("_id"));
                // For example, a local row with id 7 is kept if the server sends a journal with id
                // 7, even under a different ISSN.
                if (!journalListFromServer.contains(code) && !journalListFromServer.contains(journalId)) {
                    deleteJournalFromDevice(context, code, journalId);
                }
                cursor.moveToNext();
            }
        }
    }
}
