/*
 * Fetches a journal's medical-alert feeds by ISSN, writes each one to feed_central_journal tagged
 * with the given journal id, and passes the list downstream. Nothing happens until the returned
 * Flowable is subscribed. The request and the inserts then run on the io scheduler. The Flowable
 * emits one list and completes, or it signals the error from the request or from an insert.
 */
package com.valronor.gmr.jat.jacs.api.content.feed.impl;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.feed.FeedJournalService;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedJournalServiceImpl implements FeedJournalService {

    /**
     * Fetches the journal's feeds, stores them in feed_central_journal and emits them.
     */
    @Override
    public Flowable<List<MedicalAlertCentralModel>> process(final Context context, final int journalId, final String issn) {
        return ContentServiceUtils.getClient(context)
                .getJournalMedicalAlerts(issn, null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    // A missing feed list becomes an empty list. Returning null from map would
                    // make RxJava fail the stream with a NullPointerException.
                    final List<MedicalAlertCentralModel> feeds =
                            response.getFeeds() == null ? new ArrayList<>() : response.getFeeds();
                    for (final MedicalAlertCentralModel feed : feeds) {
                        final ContentValues values = new ContentValues();
                        values.put("feed_id", feed.getFeedId());
                        // journalId comes from the caller, not from the response, so the feeds are
                        // filed under whatever id is passed in.
                        values.put("journal_id", journalId);
                        values.put("feed_title", feed.getFeedTitle());
                        values.put("unread_count", feed.getUnreadCount());
                        context.getContentResolver().insert(JBSMContract.FeedCentralJournalTable.CONTENT_URI, values);
                    }
                    // The emitted list holds the feeds in the order the response gave them. It is
                    // the same list whose rows were just inserted.
                    return feeds;
                })
                .toFlowable();
    }
}
