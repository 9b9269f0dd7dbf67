package com.valronor.gmr.jat.jacs.download.manager.utils;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded files are kept on the device.
 */
public abstract class DownloadUtils {

    /**
     * The folder the "notes_js" asset is copied to.
     */
    public static File getPathFolderNotes(Context context) {
        return new File(DownloadConstants.getDefaultDownloadDirectory(context), "notes");
    }

    /**
     * The journal's hidden folder, "<download dir>/.<issn>", removed with the journal.
     */
    public static File getJournalFolder(Context context, String issn) {
        return new File(DownloadConstants.getDefaultDownloadDirectory(context), "." + issn);
    }

    /**
     * The article's full text: "<download dir>/.<issn>/<articlePii>.pdf".
     */
    public static String getArticleFilePath(Context context, String issn, String articlePii) {
        return new File(getJournalFolder(context, issn), articlePii + ".pdf").getPath();
    }
}
