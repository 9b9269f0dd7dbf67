/*
 * A journal reference (id, ISSN, title) that is read-only once built and is stored in fragment
 * arguments, hence Serializable. MostReadPreviewFragment passes it on unchanged when its tab is
 * tapped.
 */
package com.valronor.gmr.jat.jacs.mostread.model;

import java.io.Serializable;

public class MostReadNavigationModel implements Serializable {
    private int journalId;
    private String issn;
    private String journalTitle;

    public MostReadNavigationModel(int journalId, String issn, String journalTitle) {
        this.journalId = journalId;
        this.issn = issn;
        this.journalTitle = journalTitle;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getIssn() {
        return issn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }
}
