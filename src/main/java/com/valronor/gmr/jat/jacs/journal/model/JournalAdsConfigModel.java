/*
 * Holds two banner values, one for phones and one for tablets. They are set only through the
 * two-argument constructor; the no-argument constructor leaves both null.
 */
package com.valronor.gmr.jat.jacs.journal.model;

public class JournalAdsConfigModel {
    private String bannerPhone;
    private String bannerTablet;

    public JournalAdsConfigModel() {
    }

    public JournalAdsConfigModel(String bannerPhone, String bannerTablet) {
        this.bannerPhone = bannerPhone;
        this.bannerTablet = bannerTablet;
    }

    public String getBannerPhone() {
        return bannerPhone;
    }

    public String getBannerTablet() {
        return bannerTablet;
    }
}
