/*
 * Pairs a numeric status code with the app configuration; both are read-only and default to 0 and
 * null.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import com.valronor.gmr.jat.jacs.bean.model.AppBean;

public class AppDataResponseBean {
    private int statusCode;
    private AppBean app;

    public int getStatusCode() {
        return statusCode;
    }

    public AppBean getApp() {
        return app;
    }
}
