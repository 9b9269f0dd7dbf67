package com.valronor.gmr.jat.jacs.api.content.metadata;

import android.content.Context;

import io.reactivex.Completable;

/**
 * The issues of a journal.
 */
public interface IssueListService {

    /**
     * Fetches the journal's issues and stores them. A failed call leaves the stored rows as they were.
     */
    Completable process(Context context, int journalId, String issn);
}
