/*
 * Supplies DetailListFragment with the reading-list heading and a row loader for bookmarked
 * article titles; updateReadingListFragment only asks the base class to reload.
 */
package com.valronor.gmr.jat.jacs.readinglist.view;

import android.content.Context;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.List;

/**
 * Titles of the bookmarked articles (the reading list).
 */
public class SingleJournalReadingListFragment extends DetailListFragment {

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.detail_reading_list);
    }

    @Override
    protected List<String> loadLines(Context context) {
        // Selects the article_title column of rows whose is_bookmarked flag is 1; the clause has
        // no ? placeholders, so no arguments are passed.
        return readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title", "is_bookmarked = 1", null, null);
    }

    /**
     * Reloads the articles from the database.
     */
    public void updateReadingListFragment() {
        reload();
    }
}
