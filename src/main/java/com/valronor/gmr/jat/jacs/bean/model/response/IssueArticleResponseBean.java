/*
 * Wraps one article of an issue; getArticle returns null when none was set.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;

public class IssueArticleResponseBean {
    private ArticleBean article;

    public ArticleBean getArticle() {
        return article;
    }
}
