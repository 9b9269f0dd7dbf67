package com.valronor.gmr.jat.jacs.issue.toc.view;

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
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of contents of an issue: the titles of its stored articles, under the issue's date.
 */
public class TocFragment extends Fragment {

    private static final String ARG_ISSUE_PII = "issue_pii";
    private static final String ARG_DISPLAY_DATE = "display_date";
    private ArrayAdapter<String> mAdapter;

    public static TocFragment newInstance(IssueInfo issueInfo) {
        final TocFragment fragment = new TocFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_PII, issueInfo.getIssuePII());
        arguments.putString(ARG_DISPLAY_DATE, issueInfo.getDisplayDate());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(requireArguments().getString(ARG_DISPLAY_DATE));
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        updateTocScreen();
        return view;
    }

    /**
     * Reloads the issue's articles from the database.
     */
    public void updateTocScreen() {
        final Context context = requireContext().getApplicationContext();
        final String issuePii = requireArguments().getString(ARG_ISSUE_PII);
        Single.fromCallable(() -> {
            final List<String> titles = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                    new String[]{"article_title"}, "issue_pii = ?", new String[]{issuePii}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    titles.add(cursor.getString(0));
                }
            }
            return titles;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(titles -> {
                    mAdapter.clear();
                    mAdapter.addAll(titles);
                }, e -> Log.e(getClass().getName(), "RxError on updateTocScreen in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}
