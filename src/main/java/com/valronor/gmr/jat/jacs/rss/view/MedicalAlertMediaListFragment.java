package com.valronor.gmr.jat.jacs.rss.view;

import android.content.Context;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the titles of a journal's stored medical-alert feeds.
 */
public class MedicalAlertMediaListFragment extends Fragment {

    private static final String ARG_JOURNAL_ID = "journal_id";
    private ArrayAdapter<String> mAdapter;

    public static MedicalAlertMediaListFragment newInstance(String journalId) {
        final MedicalAlertMediaListFragment fragment = new MedicalAlertMediaListFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_JOURNAL_ID, journalId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(R.string.detail_medical_alerts);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        loadFeeds();
        return view;
    }

    /**
     * The host routes every activity result here while this screen is on top; the feeds are reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadFeeds();
    }

    private void loadFeeds() {
        final Context context = requireContext().getApplicationContext();
        final String journalId = requireArguments().getString(ARG_JOURNAL_ID);
        Single.fromCallable(() -> {
            final List<String> feeds = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.FeedCentralJournalTable.CONTENT_URI,
                    new String[]{"feed_title"}, "journal_id = ?", new String[]{journalId}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    feeds.add(cursor.getString(0));
                }
            }
            return feeds;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feeds -> {
                    mAdapter.clear();
                    mAdapter.addAll(feeds);
                }, e -> Log.e(getClass().getName(), "RxError on loadFeeds in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}
