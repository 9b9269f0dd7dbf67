/*
 * Carries the ISSN of the journal whose downloads ContentDownloadActivity lists, passed to it as a
 * Parcelable intent extra.
 */
package com.valronor.gmr.jat.jacs.download.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentDownloadNavigationModel implements Parcelable {
    private String journalIssn;

    public ContentDownloadNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    /**
     * Reads back the single string that writeToParcel writes; if fields are added, reads and
     * writes must keep the same order.
     */
    protected ContentDownloadNavigationModel(Parcel in) {
        journalIssn = in.readString();
    }

    public static final Creator<ContentDownloadNavigationModel> CREATOR = new Creator<ContentDownloadNavigationModel>() {
        @Override
        public ContentDownloadNavigationModel createFromParcel(Parcel in) {
            return new ContentDownloadNavigationModel(in);
        }

        @Override
        public ContentDownloadNavigationModel[] newArray(int size) {
            return new ContentDownloadNavigationModel[size];
        }
    };

    public String getJournalIssn() {
        return journalIssn;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
    }
}
