package com.valronor.gmr.jat.jacs.journal.model;

import androidx.fragment.app.Fragment;

/**
 * A tab of the journal screen: its title and the fragment it shows. Two models are equal when
 * their titles are, so a tab is found by its title alone.
 */
public class TabFragmentsModel {
    private String title;
    private Fragment fragment;

    public TabFragmentsModel(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabFragmentsModel && java.util.Objects.equals(title, ((TabFragmentsModel) o).title);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(title);
    }
}
