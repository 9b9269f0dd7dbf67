package com.valronor.gmr.jat.jacs.download.manager.utils;

import android.content.Context;

import java.io.File;

/**
 * Download status and entry codes, and the folder the downloads go to.
 */
public abstract class DownloadConstants {
    /* Values of article.download_status and of DownloadInfo.getDownloadStatus(). */
    public static final int STATUS_NOT_DOWNLOADED = 0;
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_DOWNLOADED = 2;
    /* DownloadActionChangeReceiver reports this status as a cancelled download. */
    public static final int STATUS_CANCELLED = 45;
    /* DownloadInfo entry type of an article download (SearchChildPresenter maps it to a result row). */
    public static final int ENTRY_TYPE_ARTICLE = 1222;

    /**
     * The "JBSM" folder in the app's external files directory. Each journal's files sit in its
     * hidden ".<issn>" subfolder.
     */
    public static String getDefaultDownloadDirectory(Context context) {
        return new File(context.getExternalFilesDir(null), "JBSM").getPath();
    }
}
