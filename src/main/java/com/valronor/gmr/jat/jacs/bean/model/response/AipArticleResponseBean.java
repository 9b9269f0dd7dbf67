/*
 * Wraps a single articles-in-press article; getArticle returns null when none was set.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;

public class AipArticleResponseBean {
    private ArticleBean article;

    public ArticleBean getArticle() {
        return article;
    }
}
