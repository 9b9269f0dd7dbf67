/*
 * Wraps the list of articles in an articles-in-press section; the list may be null.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;

import java.util.List;

public class AipSectionResponseBean {
    private List<ArticleBean> articles;

    public List<ArticleBean> getArticles() {
        return articles;
    }
}
