/*
 * Adapts a list of tab models to a ViewPager: the page count, fragment and title all come from the
 * model at the same position. The list is kept by reference, so positions follow the caller's
 * list. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
 * state.
 */
package com.valronor.gmr.jat.jacs.journal.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valronor.gmr.jat.jacs.journal.model.TabFragmentsModel;

import java.util.List;

/**
 * The journal screen's pages: one per tab, the tab's fragment under the tab's title.
 */
public class JournalFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<TabFragmentsModel> mTabFragmentsModels;

    public JournalFragmentViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull List<TabFragmentsModel> tabFragmentsModels) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTabFragmentsModels = tabFragmentsModels;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Hands back the fragment already held by the model rather than creating one.
        return mTabFragmentsModels.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabFragmentsModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabFragmentsModels.get(position).getTitle();
    }
}
