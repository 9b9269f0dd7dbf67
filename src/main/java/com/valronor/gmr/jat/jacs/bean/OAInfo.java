/*
 * Two mutable strings, status and license id, behind plain getters and setters; both stay null
 * until set.
 */
package com.valronor.gmr.jat.jacs.bean;

/**
 * Open-access state of an article (the open_access table).
 */
public class OAInfo {
    private String oaStatus;
    /**
     * Same name as the license table's primary key column license_id.
     */
    private String licenseId;

    public String getOaStatus() {
        return oaStatus;
    }

    public void setOaStatus(String oaStatus) {
        this.oaStatus = oaStatus;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }
}
