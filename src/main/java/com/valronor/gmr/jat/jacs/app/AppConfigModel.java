/*
 * Carries the update offer's version, title and description as mutable strings with plain getters
 * and setters. Each field is null until it is set.
 */
package com.valronor.gmr.jat.jacs.app;

/**
 * The update offer of the config table.
 */
public class AppConfigModel {
    /**
     * Kept as a string, so any comparison with the installed version is left to the caller.
     */
    private String updateVersion;
    private String updateTitle;
    private String updateDesc;

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }
}
