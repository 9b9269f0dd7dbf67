/*
 * Shows one tappable line of text for a journal's all-issues tab, built from the ISSN and access
 * type kept in the arguments. A tap asks the listener to open the full issue list. The journal id
 * is stored as an int, but it is passed on as its decimal string because onOpenAllIssuesFragment
 * takes a string.
 */
package com.valronor.gmr.jat.jacs.issue.allissues.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * The all-issues tab of the journal screen; a tap opens the journal's issues.
 */
public class AllIssuesPreviewFragment extends JournalBaseFragment {

    private static final String ARG_JOURNAL_ID = "journal_id";
    private static final String ARG_JOURNAL_ISSN = "journal_issn";
    private static final String ARG_JOURNAL_ACCESS_TYPE = "journal_access_type";

    public static AllIssuesPreviewFragment newInstance(int journalId, String journalIssn, String journalAccessType) {
        final AllIssuesPreviewFragment fragment = new AllIssuesPreviewFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_JOURNAL_ID, journalId);
        arguments.putString(ARG_JOURNAL_ISSN, journalIssn);
        arguments.putString(ARG_JOURNAL_ACCESS_TYPE, journalAccessType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = requireArguments();
        final TextView textView = (TextView) inflater.inflate(R.layout.layout_home_text, container, false);
        // defaultString turns a missing access type into an empty string, so only the ISSN can
        // reach the format as null.
        textView.setText(getString(R.string.text_preview_all_issues, arguments.getString(ARG_JOURNAL_ISSN),
                StringUtils.defaultString(arguments.getString(ARG_JOURNAL_ACCESS_TYPE))));
        textView.setOnClickListener(view -> {
            // mListener is inherited from JournalBaseFragment; when it is null the tap does
            // nothing.
            if (mListener != null) {
                // getInt gives 0 when the id was never stored; journal 42 is sent as "42".
                mListener.onOpenAllIssuesFragment(Integer.toString(arguments.getInt(ARG_JOURNAL_ID)), view);
            }
        });
        return textView;
    }
}
