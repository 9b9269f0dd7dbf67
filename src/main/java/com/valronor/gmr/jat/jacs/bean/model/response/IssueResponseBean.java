/*
 * Two read-only lists, issues and articles; neither is checked or defaulted, so a response that
 * fills only one leaves the other null.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;
import com.valronor.gmr.jat.jacs.bean.model.IssueBean;

import java.util.List;

/**
 * A journal's issues, or an issue with its articles.
 */
public class IssueResponseBean {
    private List<IssueBean> issues;
    private List<ArticleBean> articles;

    public List<IssueBean> getIssues() {
        return issues;
    }

    public List<ArticleBean> getArticles() {
        return articles;
    }
}
