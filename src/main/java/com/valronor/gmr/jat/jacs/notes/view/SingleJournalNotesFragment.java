package com.valronor.gmr.jat.jacs.notes.view;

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
 * Titles of the stored articles that have notes.
 */
public class SingleJournalNotesFragment extends Fragment {

    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(R.string.detail_notes);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        updateNotesFragment();
        return view;
    }

    /**
     * Reloads the articles from the database.
     */
    public void updateNotesFragment() {
        final Context context = requireContext().getApplicationContext();
        Single.fromCallable(() -> {
            final List<String> titles = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                    new String[]{"article_title"}, "notes_count > 0", null, null)) {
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
                }, e -> Log.e(getClass().getName(), "RxError on updateNotesFragment in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}
