/*
 * Holds eight ad unit paths. Each pairs a placement (full page or banner across journals, or a
 * splash-screen banner) with an orientation and a device class. All eight are set once through the
 * constructor and exposed only through getters, so an instance does not change after it is built.
 * Since every argument is a String, swapping two of them still compiles.
 */
package com.valronor.gmr.jat.jacs.app;

/**
 * App-level ad unit paths of the config table.
 */
public class AppAdsConfigModel {
    /**
     * Full-page paths come in portrait and landscape only for the iPad. The iPhone full-page paths
     * come as two portrait variants, Iphone5 and Iphone4.
     */
    private String multiJournalFullPagePortraitAdIpad;
    private String multiJournalFullPageLandscapeAdIpad;
    private String multiJournalFullPagePortraitAdIphone5;
    private String multiJournalFullPagePortraitAdIphone4;
    private String multiJournalBannerPortraitAdIphone;
    private String multiJournalBannerPortraitAdIpad;
    private String bannerPortraitSplashScreenAdIpad;
    private String bannerPortraitSplashScreenAdIphone;

    /**
     * The arguments follow field order: full-page iPad portrait, full-page iPad landscape,
     * full-page Iphone5 portrait, full-page Iphone4 portrait, multi-journal banner iPhone,
     * multi-journal banner iPad, splash iPad, then splash iPhone. Null values are stored as given.
     */
    public AppAdsConfigModel(String multiJournalFullPagePortraitAdIpad, String multiJournalFullPageLandscapeAdIpad, String multiJournalFullPagePortraitAdIphone5, String multiJournalFullPagePortraitAdIphone4, String multiJournalBannerPortraitAdIphone, String multiJournalBannerPortraitAdIpad, String bannerPortraitSplashScreenAdIpad, String bannerPortraitSplashScreenAdIphone) {
        this.multiJournalFullPagePortraitAdIpad = multiJournalFullPagePortraitAdIpad;
        this.multiJournalFullPageLandscapeAdIpad = multiJournalFullPageLandscapeAdIpad;
        this.multiJournalFullPagePortraitAdIphone5 = multiJournalFullPagePortraitAdIphone5;
        this.multiJournalFullPagePortraitAdIphone4 = multiJournalFullPagePortraitAdIphone4;
        this.multiJournalBannerPortraitAdIphone = multiJournalBannerPortraitAdIphone;
        this.multiJournalBannerPortraitAdIpad = multiJournalBannerPortraitAdIpad;
        this.bannerPortraitSplashScreenAdIpad = bannerPortraitSplashScreenAdIpad;
        this.bannerPortraitSplashScreenAdIphone = bannerPortraitSplashScreenAdIphone;
    }

    public String getMultiJournalFullPagePortraitAdIpad() {
        return multiJournalFullPagePortraitAdIpad;
    }

    public String getMultiJournalFullPageLandscapeAdIpad() {
        return multiJournalFullPageLandscapeAdIpad;
    }

    public String getMultiJournalFullPagePortraitAdIphone5() {
        return multiJournalFullPagePortraitAdIphone5;
    }

    public String getMultiJournalFullPagePortraitAdIphone4() {
        return multiJournalFullPagePortraitAdIphone4;
    }

    public String getMultiJournalBannerPortraitAdIphone() {
        return multiJournalBannerPortraitAdIphone;
    }

    public String getMultiJournalBannerPortraitAdIpad() {
        return multiJournalBannerPortraitAdIpad;
    }

    public String getBannerPortraitSplashScreenAdIpad() {
        return bannerPortraitSplashScreenAdIpad;
    }

    public String getBannerPortraitSplashScreenAdIphone() {
        return bannerPortraitSplashScreenAdIphone;
    }
}
