/*
 * Passes the journal ISSN to LoginActivity as a Parcelable intent extra. writeToParcel writes the
 * one string and the Parcel constructor reads it back in the same order, and any new field must
 * follow that same order. describeContents returns 0 because no file descriptors are written. The
 * no-argument constructor leaves the ISSN null.
 */
package com.valronor.gmr.jat.jacs.login.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginNavigationModel implements Parcelable {
    private String journalIssn;

    public LoginNavigationModel() {
    }

    public LoginNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    protected LoginNavigationModel(Parcel in) {
        journalIssn = in.readString();
    }

    public static final Creator<LoginNavigationModel> CREATOR = new Creator<LoginNavigationModel>() {
        @Override
        public LoginNavigationModel createFromParcel(Parcel in) {
            return new LoginNavigationModel(in);
        }

        @Override
        public LoginNavigationModel[] newArray(int size) {
            return new LoginNavigationModel[size];
        }
    };

    public String getJournalIssn() {
        return journalIssn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
    }
}
