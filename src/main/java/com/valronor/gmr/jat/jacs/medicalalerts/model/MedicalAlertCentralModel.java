package com.valronor.gmr.jat.jacs.medicalalerts.model;

/**
 * A medical-alert feed of a journal, with the count of entries not read yet.
 */
public class MedicalAlertCentralModel {
    private long feedId;
    private String feedTitle;
    private int unreadCount;

    public MedicalAlertCentralModel(long feedId, String feedTitle, int unreadCount) {
        this.feedId = feedId;
        this.feedTitle = feedTitle;
        this.unreadCount = unreadCount;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
