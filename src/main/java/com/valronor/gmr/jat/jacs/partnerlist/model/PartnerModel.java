/*
 * Read-only holder of a partner's id and name and its journal's ISSN and access type; no
 * constructor or setter here assigns them, so they stay null unless set by other means.
 */
package com.valronor.gmr.jat.jacs.partnerlist.model;

public class PartnerModel {
    private String partnerId;
    private String partnerName;
    private String journalIssn;
    private String journalAccessType;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }
}
