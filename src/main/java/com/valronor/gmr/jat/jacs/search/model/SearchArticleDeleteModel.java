/*
 * Carries the outcome of deleting a search result's content back to the list: the response code,
 * the adapter position of the row to redraw, and the affected article. SearchChildFragment acts
 * only when the code is 1.
 */
package com.valronor.gmr.jat.jacs.search.model;

import com.valronor.gmr.jat.jacs.bean.ArticleInfo;

public class SearchArticleDeleteModel {
    private int deleteResponseCode;
    private int adapterViewPosition;
    private ArticleInfo articleInfo;

    public SearchArticleDeleteModel(int deleteResponseCode, int adapterViewPosition, ArticleInfo articleInfo) {
        this.deleteResponseCode = deleteResponseCode;
        this.adapterViewPosition = adapterViewPosition;
        this.articleInfo = articleInfo;
    }

    public int getDeleteResponseCode() {
        return deleteResponseCode;
    }

    public int getAdapterViewPosition() {
        return adapterViewPosition;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }
}
