/*
 * Carries an article's id, entry type and status from the download code to its broadcast
 * receivers; being Serializable lets it travel as an Intent extra. The first three values are
 * fixed by the constructor, while the intent filter action stays null until it is set.
 */
package com.valronor.gmr.jat.jacs.download.manager.bean;

import java.io.Serializable;

/**
 * A download's state, sent with the download broadcasts as the "extra_download_info" extra.
 */
public class DownloadInfo implements Serializable {
    private String articleInfoId;
    private int downloadEntryType;
    private int downloadStatus;
    /**
     * Null unless setDownloadIntentFilterAction is called; the constructor leaves it unset.
     */
    private String downloadIntentFilterAction;

    public DownloadInfo(String articleInfoId, int downloadEntryType, int downloadStatus) {
        this.articleInfoId = articleInfoId;
        this.downloadEntryType = downloadEntryType;
        this.downloadStatus = downloadStatus;
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public int getDownloadEntryType() {
        return downloadEntryType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }
}
