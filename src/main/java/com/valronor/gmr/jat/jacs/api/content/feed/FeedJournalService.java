/*
 * Declares one call that fetches a journal's medical-alert feeds by ISSN and emits them as a list.
 * The caller also passes the journal id.
 */
package com.valronor.gmr.jat.jacs.api.content.feed;

import android.content.Context;

import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The medical-alert feeds of a journal.
 */
public interface FeedJournalService {
    Flowable<List<MedicalAlertCentralModel>> process(Context context, int journalId, String issn);
}
