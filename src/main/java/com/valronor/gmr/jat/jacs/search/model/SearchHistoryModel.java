/*
 * One saved search, holding the query text and the time it was made; SearchFragment shows only the
 * text, in the order the list arrives.
 */
package com.valronor.gmr.jat.jacs.search.model;

public class SearchHistoryModel {
    private String searchText;
    private long searchTime;

    public SearchHistoryModel(String searchText, long searchTime) {
        this.searchText = searchText;
        this.searchTime = searchTime;
    }

    public String getSearchText() {
        return searchText;
    }

    public long getSearchTime() {
        return searchTime;
    }
}
