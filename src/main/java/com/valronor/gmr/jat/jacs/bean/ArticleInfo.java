/*
 * Holds one article's fields behind plain getters and setters, all starting at null, 0 or false.
 * setArticleBean ties the object to an ArticleBean and overwrites the id, issue PII and title from
 * it. Those three fields differ from the bean only if their setters run after it. isNoteAdded is
 * the only derived value.
 */
package com.valronor.gmr.jat.jacs.bean;

import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;

/**
 * An article as the screens show it: its content-service data and its local state.
 */
public class ArticleInfo {
    private String articleInfoId;
    private String journalISSN;
    private int journalId;
    private String issuePii;
    private String articleTitle;
    /**
     * Written only through setTopArticle; this class has no getter for it, nor for subType or
     * OAVisible.
     */
    private boolean topArticle;
    private ArticleBean articleBean;
    private String type;
    private String sectionColor;
    private String subType;
    private int downloadStatus;
    private int notesCount;
    private boolean articleBookmarked;
    /**
     * Media counts are kept as strings, not numbers.
     */
    private String audioCount;
    private String videoCount;
    private OAInfo oaInfo;
    private boolean OAVisible;

    /**
     * Leaves every field at its default until setters run.
     */
    public ArticleInfo() {
    }

    /**
     * Sets only the id; setArticleBean later replaces it with the bean's article PII.
     */
    public ArticleInfo(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getJournalISSN() {
        return journalISSN;
    }

    public void setJournalISSN(String journalISSN) {
        this.journalISSN = journalISSN;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setTopArticle(boolean topArticle) {
        this.topArticle = topArticle;
    }

    public ArticleBean getArticleBean() {
        return articleBean;
    }

    /**
     * Keeps the bean and takes the article's id, issue PII and title from it.
     */
    public void setArticleBean(ArticleBean articleBean) {
        // articleBean must not be null, since the following lines call its getters.
        this.articleBean = articleBean;
        // Example: a bean with PII "A1", issue PII "I7" and title "T" sets those three fields to
        // "A1", "I7" and "T", whatever they held before.
        this.articleInfoId = articleBean.getArticlePii();
        this.issuePii = articleBean.getIssuePii();
        this.articleTitle = articleBean.getArticleTitle();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public boolean isArticleBookmarked() {
        return articleBookmarked;
    }

    public void setArticleBookmarked(boolean articleBookmarked) {
        this.articleBookmarked = articleBookmarked;
    }

    public String getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(String audioCount) {
        this.audioCount = audioCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public OAInfo getOaInfo() {
        return oaInfo;
    }

    public void setOaInfo(OAInfo oaInfo) {
        this.oaInfo = oaInfo;
    }

    public void setOAVisible(boolean OAVisible) {
        this.OAVisible = OAVisible;
    }

    /**
     * True for one or more notes; 0 or a negative count gives false.
     */
    public boolean isNoteAdded() {
        return notesCount > 0;
    }
}
