/*
 * Holds one media type string for an article, read-only.
 */
package com.valronor.gmr.jat.jacs.bean.model;

public class ArticleMediaBean {
    private String mediaType;

    public String getMediaType() {
        return mediaType;
    }
}
