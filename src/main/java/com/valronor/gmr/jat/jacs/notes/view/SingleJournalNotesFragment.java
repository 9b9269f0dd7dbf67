/*
 * Lists the titles of stored articles that carry at least one note, reloaded on demand through
 * updateNotesFragment.
 */
package com.valronor.gmr.jat.jacs.notes.view;

import android.content.Context;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.List;

/**
 * Titles of the stored articles that have notes.
 */
public class SingleJournalNotesFragment extends DetailListFragment {

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.detail_notes);
    }

    @Override
    protected List<String> loadLines(Context context) {
        // Reads only the article_title column, and only from rows whose notes_count is above zero.
        return readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title", "notes_count > 0", null, null);
    }

    /**
     * Reloads the articles from the database.
     */
    public void updateNotesFragment() {
        reload();
    }
}
