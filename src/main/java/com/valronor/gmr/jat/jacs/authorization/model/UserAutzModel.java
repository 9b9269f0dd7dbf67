package com.valronor.gmr.jat.jacs.authorization.model;

/**
 * A journal the signed-in user may read, as the sign-in service authorizes it.
 */
public class UserAutzModel {
    private String journalIssn;
    private String accessType;

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getAccessType() {
        return accessType;
    }
}
