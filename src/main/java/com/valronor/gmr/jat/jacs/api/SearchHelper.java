package com.valronor.gmr.jat.jacs.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.search.model.SearchHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Search history and article search over the local database.
 */
public class SearchHelper {

    /**
     * Deletes every search history entry.
     *
     * @return true when entries were deleted.
     */
    public boolean deleteSearchHistoryFromDb(Context context) {
        return context.getContentResolver().delete(JBSMContract.SearchHistoryTable.CONTENT_URI, null, null) > 0;
    }

    /**
     * The search history, most recent first.
     */
    public List<SearchHistoryModel> getSearchHistoryFromDb(Context context) {
        final List<SearchHistoryModel> history = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.SearchHistoryTable.CONTENT_URI,
                new String[]{"search_text", "search_time"}, null, null, "search_time DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                history.add(new SearchHistoryModel(cursor.getString(0), cursor.getLong(1)));
            }
        }
        return history;
    }

    /**
     * Saves the search text with the current time (a repeated text gets the new time).
     */
    public void insertOrUpdateSearchTextInDb(Context context, String searchText) {
        final ContentValues values = new ContentValues();
        values.put("search_text", searchText);
        values.put("search_time", System.currentTimeMillis());
        context.getContentResolver().insert(JBSMContract.SearchHistoryTable.CONTENT_URI, values);
    }

    /**
     * The stored articles whose title or authors contain searchText, within journalId unless it
     * is 0, and within issuePii unless it is blank.
     */
    public List<ArticleInfo> getSearchDataFromDb(Context context, String searchText, int journalId, String issuePii) {
        final String pattern = "%" + searchText + "%";
        final List<String> args = new ArrayList<>();
        args.add(pattern);
        args.add(pattern);
        String selection = "(article_title LIKE ? OR authors LIKE ?)";
        if (journalId != 0) {
            selection += " AND journal_id = ?";
            args.add(Integer.toString(journalId));
        }
        if (StringUtils.isNotBlank(issuePii)) {
            selection += " AND issue_pii = ?";
            args.add(issuePii);
        }
        return ArticleHelper.queryArticles(context, selection, args.toArray(new String[0]), null);
    }
}
