package com.valronor.gmr.jat.jacs.issue.toc.view;

import android.content.Context;
import android.os.Bundle;

import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;

import java.util.List;

/**
 * Table of contents of an issue: the titles of its stored articles, under the issue's date.
 */
public class TocFragment extends DetailListFragment {

    private static final String ARG_ISSUE_PII = "issue_pii";
    private static final String ARG_DISPLAY_DATE = "display_date";

    public static TocFragment newInstance(IssueInfo issueInfo) {
        final TocFragment fragment = new TocFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_PII, issueInfo.getIssuePII());
        arguments.putString(ARG_DISPLAY_DATE, issueInfo.getDisplayDate());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return requireArguments().getString(ARG_DISPLAY_DATE);
    }

    @Override
    protected List<String> loadLines(Context context) {
        return readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title", "issue_pii = ?",
                new String[]{requireArguments().getString(ARG_ISSUE_PII)}, null);
    }

    /**
     * Reloads the issue's articles from the database.
     */
    public void updateTocScreen() {
        reload();
    }
}
