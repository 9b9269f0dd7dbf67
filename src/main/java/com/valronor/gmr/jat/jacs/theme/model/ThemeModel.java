package com.valronor.gmr.jat.jacs.theme.model;

/**
 * Colours of the app or of a journal ("#RRGGBB"); a new model has the app's default colours.
 */
public class ThemeModel {
    private String colorPrimary = "#1B4F72";
    private String colorPrimaryDark = "#154360";
    private String colorAccent = "#D35400";

    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public void setColorPrimaryDark(String colorPrimaryDark) {
        this.colorPrimaryDark = colorPrimaryDark;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }
}
