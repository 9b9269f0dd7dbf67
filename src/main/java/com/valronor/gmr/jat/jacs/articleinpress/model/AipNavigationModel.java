/*
 * Carries a journal's id, ISSN, title and articles-in-press title between fragments. It is
 * Serializable so it can travel in a fragment argument Bundle, as both articles-in-press fragments
 * use it. All four fields are set once in the constructor and only read after that.
 */
package com.valronor.gmr.jat.jacs.articleinpress.model;

import java.io.Serializable;

public class AipNavigationModel implements Serializable {
    private int journalId;
    private String issn;
    private String journalTitle;
    private String aipTitle;

    public AipNavigationModel(int journalId, String issn, String journalTitle, String aipTitle) {
        this.journalId = journalId;
        this.issn = issn;
        this.journalTitle = journalTitle;
        this.aipTitle = aipTitle;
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

    public String getAipTitle() {
        return aipTitle;
    }
}
