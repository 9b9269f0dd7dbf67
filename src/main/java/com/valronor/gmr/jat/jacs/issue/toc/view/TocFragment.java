/*
 * Shows an issue's article titles under the issue's display date. newInstance copies the PII and
 * date out of an IssueInfo, along with the journal ISSN. loadLines first runs the issue-article
 * list service for that issue and waits for it. It then reads the article_title column of every
 * stored article whose issue_pii matches. updateTocScreen repeats both steps through reload.
 */
package com.valronor.gmr.jat.jacs.issue.toc.view;

import android.content.Context;
import android.os.Bundle;

import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Table of contents of an issue: the titles of its stored articles, under the issue's date.
 */
public class TocFragment extends DetailListFragment {

    private static final String ARG_ISSUE_PII = "issue_pii";
    private static final String ARG_DISPLAY_DATE = "display_date";
    private static final String ARG_JOURNAL_ISSN = "journal_issn";

    public static TocFragment newInstance(IssueInfo issueInfo, String journalIssn) {
        final TocFragment fragment = new TocFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_PII, issueInfo.getIssuePII());
        arguments.putString(ARG_JOURNAL_ISSN, journalIssn);
        arguments.putString(ARG_DISPLAY_DATE, issueInfo.getDisplayDate());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected CharSequence getTitle() {
        // The title is null when the IssueInfo had no display date.
        return requireArguments().getString(ARG_DISPLAY_DATE);
    }

    /**
     * Fetches the issue's articles (a failed fetch keeps the stored ones), then reads them.
     */
    @Override
    protected List<String> loadLines(Context context) {
        final String issn = requireArguments().getString(ARG_JOURNAL_ISSN);
        final String issuePii = requireArguments().getString(ARG_ISSUE_PII);
        // The journal id is looked up by ISSN; NumberUtils.toInt turns a missing or non-numeric id
        // into 0 instead of throwing. onErrorComplete turns a failed fetch into completion, so the
        // stored rows are still read. blockingAwait holds the calling thread until the fetch ends.
        ContentServiceFactory.getIssueArticleListService().process(context,
                NumberUtils.toInt(new JournalHelper().getJournalId(context, issn)), issn, issuePii).onErrorComplete().blockingAwait();
        // A null sort order leaves the row order to the content provider.
        return readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title", "issue_pii = ?",
                new String[]{issuePii}, null);
    }

    /**
     * Fetches and reloads the issue's articles.
     */
    public void updateTocScreen() {
        reload();
    }
}
