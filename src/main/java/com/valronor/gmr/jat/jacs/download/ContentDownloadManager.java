package com.valronor.gmr.jat.jacs.download;

import android.content.Context;

import com.valronor.gmr.jat.jacs.database.JBSMContract;

/**
 * Keeps the download tables in step with the journals on the device.
 */
public class ContentDownloadManager {
    private static final ContentDownloadManager INSTANCE = new ContentDownloadManager();

    private ContentDownloadManager() {
    }

    public static ContentDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes the journal's rows from sequential_download and parallel_download. A queued
     * download of the journal that has not started is then skipped.
     */
    public void deleteDownloadEntriesForJournal(Context context, String issn) {
        final String[] selectionArgs = {issn};
        context.getContentResolver().delete(
                JBSMContract.SequentialDownloadTable.CONTENT_URI, "journal_issn = ?", selectionArgs);
        context.getContentResolver().delete(
                JBSMContract.ParallelDownloadTable.CONTENT_URI, "journal_issn = ?", selectionArgs);
    }
}
