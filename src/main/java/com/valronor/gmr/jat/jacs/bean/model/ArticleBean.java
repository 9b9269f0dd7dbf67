/*
 * Holds one article as received, with getters only, so unset fields stay null or false. It carries
 * its own PII and its issue's PII, the title, authors as a single string, type, subtype, the
 * lancetArticleType and lancetArticleColor values, and audio and video flags. It also holds a list
 * of media entries that may be null. ArticleInfo.setArticleBean copies its PII, issue PII and
 * title.
 */
package com.valronor.gmr.jat.jacs.bean.model;

import java.util.List;

public class ArticleBean {
    private String articlePii;
    private String issuePii;
    private String articleTitle;
    private String authors;
    private String articleType;
    private String articleSubType;
    private String lancetArticleType;
    private String lancetArticleColor;
    private boolean hasAudio;
    private boolean hasVideo;
    private List<ArticleMediaBean> medias;

    public String getArticlePii() {
        return articlePii;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAuthors() {
        return authors;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getArticleSubType() {
        return articleSubType;
    }

    public String getLancetArticleType() {
        return lancetArticleType;
    }

    public String getLancetArticleColor() {
        return lancetArticleColor;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public List<ArticleMediaBean> getMedias() {
        return medias;
    }
}
