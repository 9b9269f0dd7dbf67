/*
 * Lists every stored announcement's title and marks all announcements read.
 */
package com.valronor.gmr.jat.jacs.explore.view;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.List;

/**
 * Lists the titles of the stored announcements, which are then read.
 */
public class AnnouncementsFragment extends DetailListFragment {

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.detail_announcements);
    }

    @Override
    protected List<String> loadLines(Context context) {
        // Titles are read before the update, and the update has no selection, so it also marks
        // read any announcement stored between the two calls without having listed it.
        final List<String> titles = readColumn(context, JBSMContract.AnnouncementsTable.CONTENT_URI, "title", null, null, null);
        final ContentValues values = new ContentValues();
        values.put("is_read", 1);
        context.getContentResolver().update(JBSMContract.AnnouncementsTable.CONTENT_URI, values, null, null);
        return titles;
    }
}
