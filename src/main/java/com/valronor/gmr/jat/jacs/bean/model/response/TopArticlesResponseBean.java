/*
 * Holds a list of top articles, a list of issues and a last-modified stamp kept as text; all three
 * are read-only and null until filled.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;
import com.valronor.gmr.jat.jacs.bean.model.IssueBean;
import java.util.List;

public class TopArticlesResponseBean {
    private List<ArticleBean> articles;
    private List<IssueBean> issues;
    private String lastModified;

    public List<ArticleBean> getArticles() {
        return articles;
    }

    public List<IssueBean> getIssues() {
        return issues;
    }

    public String getLastModified() {
        return lastModified;
    }
}
