/*
 * Holds one issue's identifiers and date as four string fields, each with a plain getter and
 * setter, all null until set. TocFragment copies the PII and display date into its arguments. The
 * home screen fills in a blank PII from a deep link before opening the issue.
 */
package com.valronor.gmr.jat.jacs.issue.allissues.model;

/**
 * An issue of the issue table.
 */
public class IssueInfo {
    private String issuePII;
    private String issueNo;
    private String volumeNo;
    private String displayDate;

    public String getIssuePII() {
        return issuePII;
    }

    public void setIssuePII(String issuePII) {
        this.issuePII = issuePII;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getVolumeNo() {
        return volumeNo;
    }

    public void setVolumeNo(String volumeNo) {
        this.volumeNo = volumeNo;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }
}
