/*
 * Fetches one issue by ISSN and issue PII, stores any issues in the response through IssueHelper,
 * then stores the articles through TopArticlesServiceImpl. Both steps run inside one action on the
 * io scheduler once the Completable is subscribed.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import android.content.Context;

import com.valronor.gmr.jat.jacs.api.IssueHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.metadata.IssueArticleListService;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class IssueArticleListServiceImpl implements IssueArticleListService {

    @Override
    public Completable process(final Context context, final int journalId, final String issn, final String issuePii) {
        return ContentServiceUtils.getClient(context)
                .getArticlesListWithIssue(issn, issuePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(response -> Completable.fromAction(() -> {
                    // The issue is stored before its articles. A missing issue list skips this
                    // step, but the articles are still stored.
                    if (response.getIssues() != null) {
                        new IssueHelper().insertOrUpdateIssues(context, journalId, response.getIssues());
                    }
                    new TopArticlesServiceImpl().storeArticles(context, journalId, issn, response.getArticles());
                }));
    }
}
