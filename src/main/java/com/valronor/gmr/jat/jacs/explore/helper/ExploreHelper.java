/*
 * Counts unread announcements, the rows whose is_read is 0; AnnouncementsFragment sets is_read to
 * 1 on every row when it lists them.
 */
package com.valronor.gmr.jat.jacs.explore.helper;

import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.database.JBSMContract;

/**
 * Data of the explore section.
 */
public class ExploreHelper {

    /**
     * The number of unread announcements.
     */
    public int getAnnouncementCountFromCursor(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.AnnouncementsTable.CONTENT_URI,
                new String[]{"announcement_id"}, "is_read = ?", new String[]{"0"}, null)) {
            // A null cursor counts as zero.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
