/*
 * Counts the downloads still waiting in sequential_download. ContentDownloadHelper reads this
 * count through the single shared instance each time it sends a badge broadcast, after queueing or
 * finishing an article, so the count reflects the table at that moment.
 */
package com.valronor.gmr.jat.jacs.download;

import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;

/**
 * Reads the state of the download queue.
 */
public class ContentDownloadUtility {
    private static final ContentDownloadUtility INSTANCE = new ContentDownloadUtility();

    private ContentDownloadUtility() {
    }

    public static ContentDownloadUtility getInstance() {
        return INSTANCE;
    }

    /**
     * The number of queued downloads: sequential_download rows with status QUEUED.
     */
    public int getSequentialTotalPendingDownloadCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(
                JBSMContract.SequentialDownloadTable.CONTENT_URI,
                new String[]{"download_id"},
                "download_status = ?",
                new String[]{Integer.toString(DownloadConstants.STATUS_QUEUED)},
                null)) {
            // A null cursor counts as zero, and try-with-resources closes the cursor either way;
            // only the row count matters, so one column is enough.
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
