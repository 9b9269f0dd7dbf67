/*
 * SearchFragment stores this in its arguments bundle and hands it to SearchPresenter before asking
 * the presenter for the tabs.
 */
package com.valronor.gmr.jat.jacs.search.model;

import java.io.Serializable;

/**
 * The scope a search starts from: an issue, a journal, or every journal (blank ISSN).
 */
public class SearchNavigationModel implements Serializable {
    private String journalIssn;
    private String journalName;
    private int journalId;
    private String issuePii;

    /**
     * The empty constructor leaves every field unset: the strings are null and the journal id is
     * 0.
     */
    public SearchNavigationModel() {
    }

    public SearchNavigationModel(String journalIssn, String journalName, int journalId, String issuePii) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.journalId = journalId;
        this.issuePii = issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getIssuePii() {
        return issuePii;
    }
}
