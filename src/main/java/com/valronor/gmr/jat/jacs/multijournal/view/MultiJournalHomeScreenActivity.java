/*
 * Lists the stored journals by querying the journals table on a background thread and binding the
 * cursor to a two-line ListView. A tap reads that row's ISSN and starts the journal home screen
 * with it. The cursor stays open for the adapter's life and is closed in onDestroy.
 */
package com.valronor.gmr.jat.jacs.multijournal.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.AppBaseActivity;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Home screen of an app with several journals: the stored journals (title and ISSN); a tap opens
 * the journal's home screen.
 */
public class MultiJournalHomeScreenActivity extends AppBaseActivity {

    private Cursor mJournalsCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Intent intent = new Intent(this, JournalHomeScreenActivity.class);
            intent.putExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL),
                    new JournalNavigationModel(((Cursor) parent.getItemAtPosition(position)).getString(2)));
            startActivity(intent);
        });
        // SimpleCursorAdapter requires an _id column, which is why it is in the projection. The
        // adapter is set on the main thread, and a null cursor or a failed query goes to logError.
        mCompositeDisposable.add(Single.fromCallable(() -> getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"_id", "journal_title", "issn"}, null, null, "_id"))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursor -> {
                    mJournalsCursor = cursor;
                    listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                            new String[]{"journal_title", "issn"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
                }, this::logError));
    }

    @Override
    protected void onDestroy() {
        // Null if the query never delivered a cursor.
        if (mJournalsCursor != null) {
            mJournalsCursor.close();
        }
        super.onDestroy();
    }
}
