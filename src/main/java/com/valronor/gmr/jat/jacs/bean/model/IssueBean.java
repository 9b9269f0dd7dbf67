/*
 * Read-only issue data: its PII, which articles reference as issuePii, plus number, volume and two
 * dates, all kept as unparsed strings.
 */
package com.valronor.gmr.jat.jacs.bean.model;

public class IssueBean {
    private String issuePii;
    private String issueNo;
    private String volumeNo;
    private String displayDate;
    private String coverDate;

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getVolumeNo() {
        return volumeNo;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getCoverDate() {
        return coverDate;
    }
}
