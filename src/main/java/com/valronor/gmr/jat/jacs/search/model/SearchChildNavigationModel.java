/*
 * Serializable scope of one search tab, passed through a fragment arguments bundle: the journal
 * and issue the tab searches, the tab id and the search text. Only the search text has a setter;
 * SearchChildFragment writes each new query into the same instance before running the database
 * search.
 */
package com.valronor.gmr.jat.jacs.search.model;

import java.io.Serializable;

public class SearchChildNavigationModel implements Serializable {
    private String journalIssn;
    private String journalName;
    private int journalId;
    private String issuePii;
    private String searchText;
    private int tabId;

    /**
     * The no-argument constructor leaves the strings null and both ids at 0.
     */
    public SearchChildNavigationModel() {
    }

    public SearchChildNavigationModel(String journalIssn, String journalName, int journalId, String issuePii, String searchText, int tabId) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.journalId = journalId;
        this.issuePii = issuePii;
        this.searchText = searchText;
        this.tabId = tabId;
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

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getTabId() {
        return tabId;
    }
}
