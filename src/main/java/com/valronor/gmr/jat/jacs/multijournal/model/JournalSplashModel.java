package com.valronor.gmr.jat.jacs.multijournal.model;

/**
 * How many journals the app holds, and the first one's ISSN.
 */
public class JournalSplashModel {
    private int journalCount;
    private String journalIssn;

    public JournalSplashModel(int journalCount, String journalIssn) {
        this.journalCount = journalCount;
        this.journalIssn = journalIssn;
    }

    public int getJournalCount() {
        return journalCount;
    }

    public String getJournalIssn() {
        return journalIssn;
    }
}
