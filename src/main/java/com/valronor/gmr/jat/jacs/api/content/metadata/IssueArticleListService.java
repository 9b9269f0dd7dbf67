package com.valronor.gmr.jat.jacs.api.content.metadata;

import android.content.Context;

import io.reactivex.Completable;

/**
 * The articles of an issue.
 */
public interface IssueArticleListService {

    /**
     * Fetches the issue with its articles and stores them, keeping the articles' local state. A failed
     * call leaves the stored rows as they were.
     */
    Completable process(Context context, int journalId, String issn, String issuePii);
}
