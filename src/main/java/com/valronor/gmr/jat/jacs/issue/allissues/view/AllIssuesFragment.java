/*
 * Lists one journal's stored issues as text lines. newInstance keeps the journal id in the
 * fragment arguments. loadLines queries the issue table for rows of that journal, newest cover
 * date first, and formats each row through a string resource. updateAllIssuesScreen only asks the
 * base list to load again.
 */
package com.valronor.gmr.jat.jacs.issue.allissues.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored issues of a journal, newest cover date first.
 */
public class AllIssuesFragment extends DetailListFragment {

    private static final String ARG_JOURNAL_ID = "journal_id";

    public static AllIssuesFragment newInstance(String journalId) {
        final AllIssuesFragment fragment = new AllIssuesFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_JOURNAL_ID, journalId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.text_tab_all_issues);
    }

    @Override
    protected List<String> loadLines(Context context) {
        final List<String> issues = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the volume, 1 the issue
        // number and 2 the display date. requireArguments throws when the fragment was not built
        // through newInstance.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"volume_no", "issue_no", "display_date"}, "j_id = ?",
                new String[]{requireArguments().getString(ARG_JOURNAL_ID)}, "cover_date DESC")) {
            // A null cursor, which a content resolver may return, gives an empty list.
            // Try-with-resources skips a null resource and closes a real cursor even when
            // formatting throws.
            while (cursor != null && cursor.moveToNext()) {
                issues.add(context.getString(R.string.detail_issue_item, cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return issues;
    }

    /**
     * Reloads the issues from the database.
     */
    public void updateAllIssuesScreen() {
        reload();
    }
}
