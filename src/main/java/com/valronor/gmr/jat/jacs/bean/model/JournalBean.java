/*
 * Carries a journal's settings, with getters for every field and setters for all but the theme and
 * the two banner ad ids, which this class can only read. Fields start at null, 0 or false.
 */
package com.valronor.gmr.jat.jacs.bean.model;

/**
 * A journal as the content services send it and as the journal table stores it.
 */
public class JournalBean {
    private ThemeBean journalTheme;
    /**
     * Also carried by AipNavigationModel; ArticleInPressFragment matches it against the article
     * table's journal_id.
     */
    private int journalId;
    private String journalIssn;
    private String journalTitle;
    /**
     * Paired with aipTitle, which the two articles-in-press fragments use in their tab text and
     * screen title.
     */
    private boolean aipAvailable;
    private String aipTitle;
    private boolean showTopArticleSection;
    private String journalAccessType;
    /**
     * A plain int whose values get no meaning here; like the journal table's default_focus column,
     * it defaults to 0.
     */
    private int defaultFocus;
    /**
     * Ad unit ids for phone and tablet, as strings that may be null.
     */
    private String bannerAdPhone;
    private String bannerAdTablet;

    public ThemeBean getJournalTheme() {
        return journalTheme;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public boolean isAipAvailable() {
        return aipAvailable;
    }

    public void setAipAvailable(boolean aipAvailable) {
        this.aipAvailable = aipAvailable;
    }

    public String getAipTitle() {
        return aipTitle;
    }

    public void setAipTitle(String aipTitle) {
        this.aipTitle = aipTitle;
    }

    public boolean isShowTopArticleSection() {
        return showTopArticleSection;
    }

    public void setShowTopArticleSection(boolean showTopArticleSection) {
        this.showTopArticleSection = showTopArticleSection;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public int getDefaultFocus() {
        return defaultFocus;
    }

    public void setDefaultFocus(int defaultFocus) {
        this.defaultFocus = defaultFocus;
    }

    public String getBannerAdPhone() {
        return bannerAdPhone;
    }

    public String getBannerAdTablet() {
        return bannerAdTablet;
    }
}
