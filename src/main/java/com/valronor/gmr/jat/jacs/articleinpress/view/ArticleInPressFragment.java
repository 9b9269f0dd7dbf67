package com.valronor.gmr.jat.jacs.articleinpress.view;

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
import com.valronor.gmr.jat.jacs.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the titles of a journal's stored articles in press (articles without an issue: issue pii
 * null, blank or "0"), under the journal's AIP title.
 */
public class ArticleInPressFragment extends Fragment {

    private static final String ARG_AIP_NAVIGATION_MODEL = "aip_navigation_model";
    private ArrayAdapter<String> mAdapter;

    public static ArticleInPressFragment newInstance(AipNavigationModel aipNavigationModel) {
        final ArticleInPressFragment fragment = new ArticleInPressFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_AIP_NAVIGATION_MODEL, aipNavigationModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    private AipNavigationModel getAipNavigationModel() {
        return (AipNavigationModel) requireArguments().getSerializable(ARG_AIP_NAVIGATION_MODEL);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(getAipNavigationModel().getAipTitle());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        updateAipScreen();
        return view;
    }

    /**
     * Reloads the articles in press from the database.
     */
    public void updateAipScreen() {
        final Context context = requireContext().getApplicationContext();
        final String journalId = String.valueOf(getAipNavigationModel().getJournalId());
        Single.fromCallable(() -> {
            final List<String> titles = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                    new String[]{"article_title"}, "journal_id = ? AND (issue_pii IS NULL OR issue_pii IN ('', '0'))",
                    new String[]{journalId}, null)) {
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
                }, e -> Log.e(getClass().getName(), "RxError on updateAipScreen in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}
