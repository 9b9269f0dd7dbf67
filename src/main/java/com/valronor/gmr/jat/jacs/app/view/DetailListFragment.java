/*
 * Builds a title over a list and fills the list from a background load. onCreateView creates the
 * adapter and calls reload. reload wraps the subclass's loadLines in a Single that runs on the I/O
 * scheduler. show delivers the result on the main thread, where it replaces the adapter's
 * contents, and it only logs failures. readColumn is a helper that subclasses can call inside
 * loadLines to read one column from a content provider.
 */
package com.valronor.gmr.jat.jacs.app.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that lists lines of text under a title; subclasses say which lines and reload them
 * through reload().
 */
public abstract class DetailListFragment extends Fragment {

    /**
     * Set in onCreateView and written by show, so reload must run only after the view exists.
     */
    private ArrayAdapter<String> mAdapter;

    protected abstract CharSequence getTitle();

    /**
     * The lines to show, read off the main thread.
     */
    protected abstract List<String> loadLines(Context context);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(getTitle());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        reload();
        return view;
    }

    protected void reload() {
        // Taken on the main thread before the work starts, because requireContext throws once the
        // fragment is detached.
        final Context context = requireContext().getApplicationContext();
        // fromCallable delays loadLines until subscription, and subscribeOn moves that call to the
        // I/O pool.
        show(Single.fromCallable(() -> loadLines(context)).subscribeOn(Schedulers.io()));
    }

    protected void show(Single<List<String>> lines) {
        // Moves delivery to the main thread, where the adapter may be touched.
        lines.observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // Clearing first makes each reload replace the lines rather than append them;
                    // on error the previous lines stay.
                    mAdapter.clear();
                    mAdapter.addAll(loaded);
                }, e -> Log.e(getClass().getName(), "RxError on reload in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }

    /**
     * The first projected column of the rows the query finds.
     */
    protected static List<String> readColumn(Context context, Uri uri, String column, String selection,
                                             String[] selectionArgs, String sortOrder) {
        final List<String> lines = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, sortOrder)) {
            // A null cursor, or one with no rows, yields an empty list; try-with-resources closes
            // a non-null cursor.
            while (cursor != null && cursor.moveToNext()) {
                lines.add(cursor.getString(0));
            }
        }
        return lines;
    }
}
