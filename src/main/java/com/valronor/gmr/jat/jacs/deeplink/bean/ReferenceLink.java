/*
 * Mutable holder for a tapped reference link: type and subtype from ReferenceLinkFactory, journal
 * ISSN, issue and article PII, URL and title. Every field starts as null. ViewInAppViewActivity
 * uses the title for its toolbar and loads the URL. It uses the ISSN and PIIs to check access and
 * download the article. DeepLinkManager.fetchInfo copies the ISSN and PIIs into a
 * DeepLinkInfoModel.
 */
package com.valronor.gmr.jat.jacs.deeplink.bean;

import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory;

/**
 * A tapped reference link, as ReferenceLinkFactory reads it.
 */
public class ReferenceLink {
    private ReferenceLinkFactory.ReferenceLinkType referenceLinkType;
    private String journalIssn;
    /**
     * When blank, ViewInAppViewActivity checks access as for an article in press instead of an
     * issue article.
     */
    private String issuePii;
    private String articlePii;
    /**
     * When blank, nothing is loaded in the web view and its loader is hidden.
     */
    private String referenceLinkUrl;
    private ReferenceLinkFactory.ReferenceLinkSubType referenceLinkSubType;
    private String title;

    public ReferenceLinkFactory.ReferenceLinkType getReferenceLinkType() {
        return referenceLinkType;
    }

    public void setReferenceLinkType(ReferenceLinkFactory.ReferenceLinkType referenceLinkType) {
        this.referenceLinkType = referenceLinkType;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getArticlePii() {
        return articlePii;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public String getReferenceLinkUrl() {
        return referenceLinkUrl;
    }

    public void setReferenceLinkUrl(String referenceLinkUrl) {
        this.referenceLinkUrl = referenceLinkUrl;
    }

    public ReferenceLinkFactory.ReferenceLinkSubType getReferenceLinkSubType() {
        return referenceLinkSubType;
    }

    public void setReferenceLinkSubType(ReferenceLinkFactory.ReferenceLinkSubType referenceLinkSubType) {
        this.referenceLinkSubType = referenceLinkSubType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
