/*
 * Maps between ArticleInfo objects and the article table through the content resolver.
 * queryArticles is the shared reader: it loads every journal's ISSN, reads the matching article
 * rows, then attaches open-access info fetched for all their ids in one call; the most-read lookup
 * builds its selection for it. Writes upsert article rows by article_info_id, keep top_articles
 * ranked per journal, and set download_status, which deleteArticleContent resets after removing
 * the file.
 */
package com.valronor.gmr.jat.jacs.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.bean.OAInfo;
import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.utils.OaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes the article table.
 */
public class ArticleHelper {

    /**
     * queryArticles reads these by index 0 to 11, so adding or reordering entries needs matching
     * changes to its getter indexes.
     */
    private static final String[] ARTICLE_COLUMNS = {"article_info_id", "journal_id", "issue_pii", "article_title",
            "article_type", "article_sub_type", "section_color", "download_status", "notes_count", "is_bookmarked",
            "audio_count", "video_count"};

    /**
     * The articles of the article table matching the selection, with their journal ISSN and
     * open-access state.
     */
    static List<ArticleInfo> queryArticles(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // Journal _id to ISSN, read in full up front so each article row resolves its ISSN by map
        // lookup instead of one query per row; an article whose journal is not stored gets a null
        // ISSN.
        final Map<Integer, String> journalIssns = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"_id", "issn"}, null, null, null)) {
            // The null check sits in the loop condition, so a null cursor yields no entries
            // instead of failing.
            while (cursor != null && cursor.moveToNext()) {
                journalIssns.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        final List<ArticleInfo> articles = new ArrayList<>();
        // Ids collected in row order for one batched open-access lookup after the cursor is
        // closed.
        final List<String> articlePiis = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                ARTICLE_COLUMNS, selection, selectionArgs, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                final ArticleInfo articleInfo = new ArticleInfo(cursor.getString(0));
                articleInfo.setJournalId(cursor.getInt(1));
                articleInfo.setJournalISSN(journalIssns.get(cursor.getInt(1)));
                articleInfo.setIssuePii(cursor.getString(2));
                articleInfo.setArticleTitle(cursor.getString(3));
                articleInfo.setType(cursor.getString(4));
                articleInfo.setSubType(cursor.getString(5));
                articleInfo.setSectionColor(cursor.getString(6));
                articleInfo.setDownloadStatus(cursor.getInt(7));
                articleInfo.setNotesCount(cursor.getInt(8));
                // Only the stored value 1 counts as bookmarked; any other number gives false.
                articleInfo.setArticleBookmarked(cursor.getInt(9) == 1);
                articleInfo.setAudioCount(cursor.getString(10));
                articleInfo.setVideoCount(cursor.getString(11));
                articles.add(articleInfo);
                articlePiis.add(articleInfo.getArticleInfoId());
            }
        }
        // Ids absent from the returned map are treated as not open access below.
        final Map<String, OAInfo> oaInfoMap = OaUtils.getOaInfo(context, articlePiis);
        for (final ArticleInfo articleInfo : articles) {
            final OAInfo oaInfo = oaInfoMap.get(articleInfo.getArticleInfoId());
            // Visibility follows presence in the map; the others get an empty OAInfo, so getOaInfo
            // never returns null for these articles.
            articleInfo.setOAVisible(oaInfo != null);
            articleInfo.setOaInfo(oaInfo != null ? oaInfo : new OAInfo());
        }
        return articles;
    }

    /**
     * Deletes the article's downloaded full text and marks it not downloaded.
     *
     * @return true when the file was deleted.
     */
    public boolean deleteArticleContent(Context context, ArticleInfo articleInfo) {
        // The path is derived from the ISSN and article id; delete returns false when no file was
        // there, yet the status below is reset either way.
        final boolean isDeleted = new File(DownloadUtils.getArticleFilePath(context, articleInfo.getJournalISSN(),
                articleInfo.getArticleInfoId())).delete();
        // Completed false and cancelled true stores NOT_DOWNLOADED.
        updateArticleDownloadStatus(context, articleInfo.getArticleInfoId(), false, true);
        return isDeleted;
    }

    /**
     * Stores the download status: completed gives DOWNLOADED, else cancelled gives NOT_DOWNLOADED,
     * else QUEUED.
     */
    public void updateArticleDownloadStatus(Context context, String articleInfoId, boolean isDownloadCompleted,
                                            boolean isDownloadCancelled) {
        final ContentValues values = new ContentValues();
        // Completed wins over cancelled: (true, true) also gives DOWNLOADED, and (false, false)
        // gives QUEUED.
        values.put("download_status", isDownloadCompleted ? DownloadConstants.STATUS_DOWNLOADED
                : isDownloadCancelled ? DownloadConstants.STATUS_NOT_DOWNLOADED : DownloadConstants.STATUS_QUEUED);
        // Rows are matched by article_info_id; an unknown id updates nothing.
        context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values, "article_info_id = ?",
                new String[]{articleInfoId});
    }

    /**
     * Download status, notes count and bookmark of the stored articles among the given ids, by id.
     */
    public Map<String, ArticleInfo> getArticlesDownloadStatusNotesAndBookmarkCountUpdates(Context context,
                                                                                         List<String> articleInfoIds) {
        return DatabaseQueries.getArticleStates(context, "article_info_id", articleInfoIds);
    }

    /**
     * The article's sub type, trimmed; null when blank.
     */
    public String parseAndGetArticleSubType(ArticleBean articleBean) {
        // For example "  Review " gives "Review", while "   " or a null sub type gives null.
        return StringUtils.trimToNull(articleBean.getArticleSubType());
    }

    /**
     * Stores the articles (built from their ArticleBean) under journalId, keeping the download,
     * notes and bookmark state of rows already stored. For top articles the journal's top_articles
     * rows are replaced, ranked in list order. aipKey is not stored (the table has no column
     * for it).
     */
    public void insertOrUpdateArticles(Context context, String aipKey, List<ArticleInfo> articleInfoList,
                                       int journalId, boolean isTopArticle) {
        // Built for every article, but written only when isTopArticle is true.
        final ContentValues[] topArticles = new ContentValues[articleInfoList.size()];
        for (int i = 0; i < topArticles.length; i++) {
            final ArticleInfo articleInfo = articleInfoList.get(i);
            final ArticleBean articleBean = articleInfo.getArticleBean();
            final ContentValues values = new ContentValues();
            // The PII from the bean is the key the upsert below matches on.
            values.put("article_info_id", articleBean.getArticlePii());
            values.put("journal_id", journalId);
            values.put("issue_pii", articleBean.getIssuePii());
            values.put("article_title", articleBean.getArticleTitle());
            values.put("authors", articleBean.getAuthors());
            values.put("article_type", articleInfo.getType());
            values.put("article_sub_type", parseAndGetArticleSubType(articleBean));
            values.put("section_color", articleInfo.getSectionColor());
            values.put("audio_count", articleInfo.getAudioCount());
            values.put("video_count", articleInfo.getVideoCount());
            // Upsert keyed on article_info_id; these values carry no download_status, notes_count
            // or is_bookmarked, which is how an update leaves that state as stored.
            DatabaseQueries.insertOrUpdate(context, JBSMContract.ArticleTable.CONTENT_URI, values, "article_info_id");

            topArticles[i] = new ContentValues();
            topArticles[i].put("journal_id", journalId);
            topArticles[i].put("article_info_id", articleBean.getArticlePii());
            // Rank is the list index, so the first article gets rank 0 and the most-read query
            // sorts ascending on it.
            topArticles[i].put("rank", i);
        }
        if (isTopArticle) {
            // Only this journal's old rows are deleted, so articles no longer in the list drop out
            // while other journals' top articles stay.
            context.getContentResolver().delete(JBSMContract.TopArticlesTable.CONTENT_URI, "journal_id = ?",
                    new String[]{Integer.toString(journalId)});
            context.getContentResolver().bulkInsert(JBSMContract.TopArticlesTable.CONTENT_URI, topArticles);
        }
    }

    /**
     * The journal's top articles by rank; a blank readFilter keeps all, otherwise only the
     * articles whose type equals it. journalCode is not needed: the ISSN comes from the journal
     * table.
     */
    public List<ArticleInfo> getMostReadArticlesFromDb(Context context, String journalCode, int journalId,
                                                       String readFilter) {
        final String journalArg = Integer.toString(journalId);
        // The journal id is bound twice: once for the article row and once inside the top_articles
        // subquery.
        final String selection = "journal_id = ? AND article_info_id IN"
                + " (SELECT article_info_id FROM top_articles WHERE journal_id = ?)";
        // The sort order is a correlated subquery returning each article's rank, so results follow
        // the stored top-article order, lowest rank first.
        final String rankOrder = "(SELECT rank FROM top_articles WHERE top_articles.journal_id = article.journal_id"
                + " AND top_articles.article_info_id = article.article_info_id)";
        // For example readFilter "Review" adds a third argument and keeps only articles whose
        // article_type is Review; null, empty or spaces keep them all.
        return StringUtils.isBlank(readFilter)
                ? queryArticles(context, selection, new String[]{journalArg, journalArg}, rankOrder)
                : queryArticles(context, selection + " AND article_type = ?",
                new String[]{journalArg, journalArg, readFilter}, rankOrder);
    }
}
