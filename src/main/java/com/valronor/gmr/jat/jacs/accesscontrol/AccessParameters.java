/*
 * Holds the outcome of one article access check in four public, mutable fields, each set once by
 * the constructor from its matching argument.
 */
package com.valronor.gmr.jat.jacs.accesscontrol;

/**
 * The result of an access check for one article.
 */
public class AccessParameters {
    public String journalId;
    /**
     * Null when the check came from checkAccessForAipArticle, which passes no issue.
     */
    public String issuePii;
    public String articleInfoId;
    public boolean isAccessGranted;

    public AccessParameters(String journalId, String issuePii, String articleInfoId, boolean isAccessGranted) {
        this.journalId = journalId;
        this.issuePii = issuePii;
        this.articleInfoId = articleInfoId;
        this.isAccessGranted = isAccessGranted;
    }
}
