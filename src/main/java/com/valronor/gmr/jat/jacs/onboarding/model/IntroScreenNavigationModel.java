/*
 * Carries onboarding context: whether the intro was opened from settings, how many journals there
 * are, and the journal to open. Because it is Serializable, the nested JournalNavigationModel must
 * be Serializable too, or writing it throws NotSerializableException.
 */
package com.valronor.gmr.jat.jacs.onboarding.model;

import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import java.io.Serializable;

public class IntroScreenNavigationModel implements Serializable {
    private boolean fromSettings;
    private int journalCount;
    private JournalNavigationModel journalNavigationModel;

    public IntroScreenNavigationModel(boolean fromSettings, int journalCount, JournalNavigationModel journalNavigationModel) {
        this.fromSettings = fromSettings;
        this.journalCount = journalCount;
        this.journalNavigationModel = journalNavigationModel;
    }

    public boolean isFromSettings() {
        return fromSettings;
    }

    public int getJournalCount() {
        return journalCount;
    }

    public JournalNavigationModel getJournalNavigationModel() {
        return journalNavigationModel;
    }
}
