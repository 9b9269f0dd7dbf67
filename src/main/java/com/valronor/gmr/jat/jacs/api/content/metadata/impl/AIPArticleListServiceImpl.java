/*
 * Fetches a journal's articles in press by ISSN and stores them with
 * TopArticlesServiceImpl.storeArticles, the storing code the most-read list also uses. The
 * returned Completable is cold. On subscribe, the request and the storing run on the io scheduler.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import android.content.Context;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.metadata.AIPArticleListService;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class AIPArticleListServiceImpl implements AIPArticleListService {

    @Override
    public Completable process(final Context context, final int journalId, final String issn) {
        return ContentServiceUtils.getClient(context)
                .getAipArticlesList(issn, null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(response -> Completable.fromAction(() ->
                        new TopArticlesServiceImpl().storeArticles(context, journalId, issn, response.getArticles())));
    }
}
