package com.valronor.gmr.jat.jacs.api.content.metadata;

import android.content.Context;

import io.reactivex.Completable;

/**
 * The articles in press of a journal.
 */
public interface AIPArticleListService {

    /**
     * Fetches the journal's articles in press and stores them, keeping their local state. A failed
     * call leaves the stored rows as they were.
     */
    Completable process(Context context, int journalId, String issn);
}
