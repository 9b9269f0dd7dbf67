/*
 * Fetches a journal's issue list by ISSN as a raw response body, parses it with Gson from a
 * character stream, and stores the issues through IssueHelper. The Completable is cold and runs on
 * the io scheduler. It completes normally even when the answer is unsuccessful or empty.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.valronor.gmr.jat.jacs.api.IssueHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.metadata.IssueListService;
import com.valronor.gmr.jat.jacs.bean.model.response.IssueResponseBean;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.Reader;

import okhttp3.ResponseBody;

public class IssueListServiceImpl implements IssueListService {

    /**
     * The list is streamed: it is read with Gson and closed. Only a successful answer is stored.
     */
    @Override
    public Completable process(final Context context, final int journalId, final String issn) {
        return ContentServiceUtils.getClient(context)
                .getIssueList(issn, null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(response -> Completable.fromAction(() -> {
                    // try-with-resources closes the reader and the body even if parsing throws. A
                    // null body gives a null reader, and try-with-resources skips closing a null
                    // resource.
                    try (ResponseBody body = response.body(); Reader reader = body == null ? null : body.charStream()) {
                        final IssueResponseBean issueList = reader == null ? null : new Gson().fromJson(reader, IssueResponseBean.class);
                        // An unsuccessful status, an empty body or a missing issue list writes
                        // nothing, yet the Completable still completes without error.
                        if (response.isSuccessful() && issueList != null && issueList.getIssues() != null) {
                            new IssueHelper().insertOrUpdateIssues(context, journalId, issueList.getIssues());
                        }
                    }
                }));
    }
}
