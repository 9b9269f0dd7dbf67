/*
 * Only getters are declared, so an instance built with the default constructor holds null for each
 * field and 0 for the timestamp. LoginActivity hands it to the authorization step.
 */
package com.valronor.gmr.jat.jacs.login.model;

import java.util.Map;

/**
 * The sign-in service's answer to a login.
 */
public class LoginModel {
    private String session;
    private String idp;
    private String userId;
    private Map<String, String> analyticsMap;
    private long loginUpdatedTimestamp;

    public String getSession() {
        return session;
    }

    public String getIdp() {
        return idp;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getAnalyticsMap() {
        return analyticsMap;
    }

    public long getLoginUpdatedTimestamp() {
        return loginUpdatedTimestamp;
    }
}
