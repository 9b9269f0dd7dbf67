/*
 * Gson target for the licence response: a list of licences, each holding an id, a name and a URL.
 */
package com.valronor.gmr.jat.jacs.api.content.openaccess.impl.oalicense;

import java.util.List;

public class OaLicenseResponseBean {
    private List<License> licenses;

    public List<License> getLicenses() {
        return licenses;
    }

    public static class License {
        String licenseId;
        String licenseName;
        String licenseUrl;
    }
}
