/*
 * Pairs a search tab's title and id with the fragment shown on its page; SearchFragment gives the
 * title to the pager and casts the fragment to SearchChildFragment to pass on searches and
 * refreshes.
 */
package com.valronor.gmr.jat.jacs.search.model;

import com.valronor.gmr.jat.jacs.search.view.SearchBaseFragment;

public class SearchTabFragmentsModel {
    private String title;
    private int tabId;
    private SearchBaseFragment fragment;

    public SearchTabFragmentsModel(String title, int tabId, SearchBaseFragment fragment) {
        this.title = title;
        this.tabId = tabId;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public int getTabId() {
        return tabId;
    }

    public SearchBaseFragment getFragment() {
        return fragment;
    }
}
