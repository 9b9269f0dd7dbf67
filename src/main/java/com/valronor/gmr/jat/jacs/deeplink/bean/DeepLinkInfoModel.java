/*
 * Holds where a deep link leads: journal ISSN, target screen, issue PII and article PII. Fields
 * are set once in the constructor and only read afterwards. Being Parcelable lets it travel as an
 * intent extra, as DeepLinkManager.navigateToDestination does.
 */
package com.valronor.gmr.jat.jacs.deeplink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;

/**
 * Where a deep link leads: the journal, the screen, and the issue and article it names.
 */
public class DeepLinkInfoModel implements Parcelable {
    private String journalIssn;
    private DeepLinkScreenId deepLinkScreenId;
    private String issuePii;
    private String articlePii;

    public DeepLinkInfoModel(String journalIssn, DeepLinkScreenId deepLinkScreenId, String issuePii, String articlePii) {
        this.journalIssn = journalIssn;
        this.deepLinkScreenId = deepLinkScreenId;
        this.issuePii = issuePii;
        this.articlePii = articlePii;
    }

    /**
     * Reads the four fields in the same order writeToParcel writes them.
     */
    protected DeepLinkInfoModel(Parcel in) {
        journalIssn = in.readString();
        String screenId = in.readString();
        // writeToParcel stores the constant's name(), which valueOf maps back exactly.
        deepLinkScreenId = screenId == null ? null : DeepLinkScreenId.valueOf(screenId);
        issuePii = in.readString();
        articlePii = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<DeepLinkInfoModel> CREATOR = new Creator<DeepLinkInfoModel>() {
        @Override
        public DeepLinkInfoModel createFromParcel(Parcel in) {
            return new DeepLinkInfoModel(in);
        }

        @Override
        public DeepLinkInfoModel[] newArray(int size) {
            return new DeepLinkInfoModel[size];
        }
    };

    public String getJournalIssn() {
        return journalIssn;
    }

    public DeepLinkScreenId getDeepLinkScreenId() {
        return deepLinkScreenId;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getArticlePii() {
        return articlePii;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
        // Written as the enum name or null, so a null screen id (unknown or missing screen name)
        // still round-trips.
        dest.writeString(deepLinkScreenId == null ? null : deepLinkScreenId.name());
        dest.writeString(issuePii);
        dest.writeString(articlePii);
    }
}
