/*
 * Declares the most-read article calls of a journal: a form that returns a Single, a deprecated
 * form that takes an observer, and a form for deep links.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.jat.jacs.bean.ArticleInfo;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.List;

/**
 * The most-read articles of a journal.
 */
public interface TopArticlesService {

    Single<List<ArticleInfo>> process(Context context, int journalId, String journalCode, String readFilter);

    @Deprecated
    void process(SingleObserver<List<ArticleInfo>> subscriber, Context context, int journalId, String journalCode,
                 Completable completable);

    /**
     * Returns nothing, so the caller gets neither a result nor an error from this call.
     */
    void processForDeepLink(Context context, int journalId, String journalCode, String readFilter);
}
