package com.valronor.gmr.jat.jacs.bean.model;

/**
 * Theme colours of the app or of a journal, as the content services send them ("#RRGGBB").
 */
public class ThemeBean {
    private String colorPrimary;
    private String colorPrimaryDark;
    private String colorAccent;

    public String getColorPrimary() {
        return colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public String getColorAccent() {
        return colorAccent;
    }
}
