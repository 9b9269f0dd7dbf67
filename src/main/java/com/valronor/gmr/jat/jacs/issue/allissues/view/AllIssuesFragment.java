package com.valronor.gmr.jat.jacs.issue.allissues.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored issues of a journal, newest cover date first.
 */
public class AllIssuesFragment extends Fragment {

    private static final String ARG_JOURNAL_ID = "journal_id";
    private ArrayAdapter<String> mAdapter;

    public static AllIssuesFragment newInstance(String journalId) {
        final AllIssuesFragment fragment = new AllIssuesFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_JOURNAL_ID, journalId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(R.string.text_tab_all_issues);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        updateAllIssuesScreen();
        return view;
    }

    /**
     * Reloads the issues from the database.
     */
    public void updateAllIssuesScreen() {
        final Context context = requireContext().getApplicationContext();
        final String journalId = requireArguments().getString(ARG_JOURNAL_ID);
        Single.fromCallable(() -> {
            final List<String> issues = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                    new String[]{"volume_no", "issue_no", "display_date"}, "j_id = ?", new String[]{journalId}, "cover_date DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    issues.add(context.getString(R.string.detail_issue_item, cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                }
            }
            return issues;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issues -> {
                    mAdapter.clear();
                    mAdapter.addAll(issues);
                }, e -> Log.e(getClass().getName(), "RxError on updateAllIssuesScreen in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}
