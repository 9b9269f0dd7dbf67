/*
 * Carries one journal's latest-issue facts (journal id, ISSN, title, issue PII, display date) into
 * LatestIssuePreviewFragment through its arguments Bundle, which is why it is Serializable. The
 * fragment turns the id into a string for its database read and prints the title and date
 * directly.
 */
package com.valronor.gmr.jat.jacs.latestissue.model;

import java.io.Serializable;

public class LatestIssuePreviewModel implements Serializable {
    private int journalId;
    private String issn;
    private String journalTitle;
    private String issuePII;
    private String displayDate;

    public LatestIssuePreviewModel(int journalId, String issn, String journalTitle, String issuePII, String displayDate) {
        this.journalId = journalId;
        this.issn = issn;
        this.journalTitle = journalTitle;
        this.issuePII = issuePII;
        this.displayDate = displayDate;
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

    public String getIssuePII() {
        return issuePII;
    }

    public String getDisplayDate() {
        return displayDate;
    }
}
