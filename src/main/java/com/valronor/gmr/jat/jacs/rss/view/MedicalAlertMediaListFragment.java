/*
 * Supplies DetailListFragment with the medical-alerts heading and a row loader that reads feed
 * titles for the journal id given to newInstance, and reloads them after any activity result.
 */
package com.valronor.gmr.jat.jacs.rss.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.List;

/**
 * Lists the titles of a journal's stored medical-alert feeds.
 */
public class MedicalAlertMediaListFragment extends DetailListFragment {

    private static final String ARG_JOURNAL_ID = "journal_id";

    /**
     * Use this factory instead of the constructor: loadLines reads the id with requireArguments,
     * which throws if no arguments bundle was set.
     */
    public static MedicalAlertMediaListFragment newInstance(String journalId) {
        final MedicalAlertMediaListFragment fragment = new MedicalAlertMediaListFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_JOURNAL_ID, journalId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.detail_medical_alerts);
    }

    @Override
    protected List<String> loadLines(Context context) {
        // The journal id is bound to the ? placeholder as a selection argument instead of being
        // pasted into the clause.
        return readColumn(context, JBSMContract.FeedCentralJournalTable.CONTENT_URI, "feed_title", "journal_id = ?",
                new String[]{requireArguments().getString(ARG_JOURNAL_ID)}, null);
    }

    /**
     * The host routes every activity result here while this screen is on top; the feeds are reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reload();
    }
}
