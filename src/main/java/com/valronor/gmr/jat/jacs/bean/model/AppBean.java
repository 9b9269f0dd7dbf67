/*
 * Holds the app-wide configuration: identity and description, social links, per-device ad unit
 * ids, update prompt data, feature flags, timeout intervals, the app theme, society links and the
 * journal list. It offers only getters, so nothing in this class sets its fields. Each field keeps
 * its Java default (null, 0 or false) unless filled from outside, and the lists may be null rather
 * than empty.
 */
package com.valronor.gmr.jat.jacs.bean.model;

import java.util.List;

public class AppBean {
    /**
     * Same name and type as the config table's primary key column app_id.
     */
    private int appId;
    private String appTitle;
    private String appTitleIPhone;
    /**
     * A plain int with no unit given here; it stays 0 if never filled.
     */
    private int adInterval;
    private String description;
    private String soceityFacebookUrl;
    private String soceityTwitterUrl;
    /**
     * Kept as text, not parsed into a date.
     */
    private String lastModified;
    /**
     * Ad unit ids are kept as raw strings, one per device and placement, and each may be null.
     */
    private String adBannerPortraitIpad;
    private String adBannerPortraitIphone;
    private String adFullpagePortraitIpad;
    private String adFullpagePortraitIphone4;
    private String adFullpagePortraitIphone5;
    private String adFullpageLandscapeIpad;
    private String adBannerPortraitSplashIpad;
    private String adBannerPortraitSplashIPhone;
    /**
     * The update prompt fields are all plain strings; nothing here compares updateVersion with
     * anything.
     */
    private String updateVersion;
    private String updateLinkDescription;
    private String updateLinkTitle;
    private String updateLinkUrl;
    /**
     * Both flags default to false when absent.
     */
    private boolean societyInfoAvailable;
    private boolean showMedicalAlertsSection;
    private String medicalAlertsSectionTitle;
    /**
     * The three intervals are strings, so callers must parse them and deal with null or
     * non-numeric values.
     */
    private String localTimeInterval;
    private String ipTimeoutInterval;
    private String loginTimeoutInterval;
    /**
     * May be null; ThemeBean holds colours as strings.
     */
    private ThemeBean appTheme;
    private List<SocietyLinkBean> societyLinks;
    /**
     * Each JournalBean carries its own id, ISSN and settings.
     */
    private List<JournalBean> journals;

    public int getAppId() {
        return appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppTitleIPhone() {
        return appTitleIPhone;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public String getDescription() {
        return description;
    }

    public String getSoceityFacebookUrl() {
        return soceityFacebookUrl;
    }

    public String getSoceityTwitterUrl() {
        return soceityTwitterUrl;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getAdBannerPortraitIpad() {
        return adBannerPortraitIpad;
    }

    public String getAdBannerPortraitIphone() {
        return adBannerPortraitIphone;
    }

    public String getAdFullpagePortraitIpad() {
        return adFullpagePortraitIpad;
    }

    public String getAdFullpagePortraitIphone4() {
        return adFullpagePortraitIphone4;
    }

    public String getAdFullpagePortraitIphone5() {
        return adFullpagePortraitIphone5;
    }

    public String getAdFullpageLandscapeIpad() {
        return adFullpageLandscapeIpad;
    }

    public String getAdBannerPortraitSplashIpad() {
        return adBannerPortraitSplashIpad;
    }

    public String getAdBannerPortraitSplashIPhone() {
        return adBannerPortraitSplashIPhone;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateLinkDescription() {
        return updateLinkDescription;
    }

    public String getUpdateLinkTitle() {
        return updateLinkTitle;
    }

    public String getUpdateLinkUrl() {
        return updateLinkUrl;
    }

    public boolean isSocietyInfoAvailable() {
        return societyInfoAvailable;
    }

    public boolean isShowMedicalAlertsSection() {
        return showMedicalAlertsSection;
    }

    public String getMedicalAlertsSectionTitle() {
        return medicalAlertsSectionTitle;
    }

    public String getLocalTimeInterval() {
        return localTimeInterval;
    }

    public String getIpTimeoutInterval() {
        return ipTimeoutInterval;
    }

    public String getLoginTimeoutInterval() {
        return loginTimeoutInterval;
    }

    public ThemeBean getAppTheme() {
        return appTheme;
    }

    public List<SocietyLinkBean> getSocietyLinks() {
        return societyLinks;
    }

    public List<JournalBean> getJournals() {
        return journals;
    }
}
