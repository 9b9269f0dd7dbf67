/*
 * Carries a journal ISSN between screens. It is Serializable so the home screen can read it back
 * from its intent with getSerializableExtra.
 */
package com.valronor.gmr.jat.jacs.journal.model;

import java.io.Serializable;

public class JournalNavigationModel implements Serializable {
    private String journalIssn;

    public JournalNavigationModel() {
    }

    public JournalNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalIssn() {
        return journalIssn;
    }
}
