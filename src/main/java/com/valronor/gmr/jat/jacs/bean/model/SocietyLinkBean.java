/*
 * A society link: display title and URL, both read-only strings that may be null.
 */
package com.valronor.gmr.jat.jacs.bean.model;

public class SocietyLinkBean {
    private String urlTitle;
    private String url;

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getUrl() {
        return url;
    }
}
