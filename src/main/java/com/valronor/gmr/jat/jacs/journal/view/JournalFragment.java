/*
 * Builds a journal's tabbed screen. onViewCreated links a TabLayout to a ViewPager, removes child
 * pages left from an earlier view and calls updateJournalScreenFragments. That method reads the
 * journal from the database and runs the issue-list fetch on a new thread. On the main thread it
 * stores the journal in the presenter and asks for the latest issue. When the answer arrives,
 * showTabs colours the tabs from the presenter's theme, gives the issue to the latest-issue
 * preview, installs a new adapter and selects the default tab. All subscriptions share one
 * CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.valronor.gmr.jat.jacs.journal.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.journal.adapter.JournalFragmentViewPagerAdapter;
import com.valronor.gmr.jat.jacs.journal.model.TabFragmentsModel;
import com.valronor.gmr.jat.jacs.journal.presenter.JournalPresenter;
import com.valronor.gmr.jat.jacs.latestissue.view.LatestIssuePreviewFragment;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The journal's tabs (articles in press, latest issue, most read, all issues) in a ViewPager, in
 * the journal's theme, opened on the journal's default tab.
 */
public class JournalFragment extends JournalBaseFragment {

    private static final String ARG_JOURNAL_ISSN = "journal_issn";

    /**
     * Holds every subscription of the current view, including the latest-issue observer. clear,
     * unlike dispose, leaves the container usable for the next view.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private JournalPresenter mJournalPresenter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public static JournalFragment newInstance(String journalIssn) {
        final JournalFragment fragment = new JournalFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_JOURNAL_ISSN, journalIssn);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter per view. The callbacks below store the journal bean in it and read the
        // bean and the theme back, so it must exist before updateJournalScreenFragments runs.
        mJournalPresenter = new JournalPresenter(requireContext());
        mTabLayout = view.findViewById(R.id.fragment_journal_tab_layout);
        mViewPager = view.findViewById(R.id.fragment_journal_view_pager);
        // The tabs follow the pager's adapter, so the adapter set later in showTabs also fills the
        // tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        // The tabs are rebuilt with new pages, so the pages of an earlier view are neither kept nor restored.
        mViewPager.setSaveEnabled(false);
        // Child fragments still held by the child FragmentManager, such as restored pages, are
        // removed at once with commitNow, before a new adapter adds its own pages.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (final Fragment page : getChildFragmentManager().getFragments()) {
            transaction.remove(page);
        }
        transaction.commitNow();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is the index of the page just selected, passed with the pager to the
                // presenter's analytics.
                mJournalPresenter.sendAnalyticsForSingleJournalFragment(requireContext(), mViewPager, position);
            }
        });
        updateJournalScreenFragments();
    }

    @Override
    public void onDestroyView() {
        // Disposes the pending subscriptions so that no callback reaches views of a destroyed view
        // hierarchy.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Reads the journal, fetches its issues (a failed fetch keeps the stored ones), reads its latest
     * issue again and rebuilds the tabs.
     */
    public void updateJournalScreenFragments() {
        // The background lambdas capture the application context, so they do not hold the
        // fragment's context or depend on the fragment still being attached.
        final Context context = requireContext().getApplicationContext();
        final String journalIssn = requireArguments().getString(ARG_JOURNAL_ISSN);
        // Reads the journal bean, runs the issue-list fetch with its id and passes the same bean
        // on. onErrorComplete with toSingleDefault makes a failed fetch still emit the bean.
        // observeOn moves the result to the main thread, where the presenter and views are
        // touched. A failure to read the journal goes to logError, and no tabs are shown.
        mCompositeDisposable.add(Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(context, journalIssn))
                .flatMap(journalBean -> ContentServiceFactory.getIssueListService()
                        .process(context, journalBean.getJournalId(), journalIssn).onErrorComplete().toSingleDefault(journalBean))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(journalBean -> {
                    mJournalPresenter.setJournalBean(journalBean);
                    // Both outcomes end in showTabs. On error the tabs get an empty IssueInfo
                    // whose fields are all null.
                    final DisposableSingleObserver<IssueInfo> latestIssueObserver = new DisposableSingleObserver<IssueInfo>() {
                        @Override
                        public void onSuccess(IssueInfo issueInfo) {
                            // The latest issue's PII and date are written to preferences before
                            // the tabs are built.
                            mJournalPresenter.setIssueTabPiiAndDateInPreference(issueInfo);
                            showTabs(issueInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            logError(e);
                            showTabs(new IssueInfo());
                        }
                    };
                    // Added to the container so that clearing it also cancels this lookup.
                    mCompositeDisposable.add(latestIssueObserver);
                    // An empty string fills the issue-PII slot. The home screen's deep-link path
                    // passes a real PII here.
                    mJournalPresenter.getLatestIssueInfoForJournal(context, journalIssn, "", latestIssueObserver);
                }, this::logError));
    }

    private void logError(Throwable e) {
        // Logs under the class name with the throwable's message and stack trace.
        Log.e(getClass().getName(), "RxError in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
    }

    /**
     * Selecting the default tab sends its analytics through onPageSelected, except for the first
     * page, which is already selected and so is sent here.
     */
    private void showTabs(IssueInfo issueInfo) {
        // Uses the journal bean stored in the presenter by the subscribe callback, so showTabs
        // depends on that step having run.
        final List<TabFragmentsModel> tabs = mJournalPresenter.getFragmentsListForTabsAndPager(requireContext(),
                mJournalPresenter.getJournalBean(), issueInfo);
        final ThemeModel themeModel = mJournalPresenter.getThemeModel();
        // Color.parseColor throws for a theme colour string it cannot parse.
        mTabLayout.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.getColorAccent()));
        // Unselected tab text is light grey and the selected tab's text is white.
        mTabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        // The latest-issue preview gets the same issue the tabs were built with, or the empty one
        // on error.
        for (final TabFragmentsModel tab : tabs) {
            if (tab.getFragment() instanceof LatestIssuePreviewFragment) {
                ((LatestIssuePreviewFragment) tab.getFragment()).setIssueInfo(issueInfo);
            }
        }
        // A new adapter replaces every page. Because saving is off and old children were removed,
        // the pages start from these tab fragments.
        mViewPager.setAdapter(new JournalFragmentViewPagerAdapter(getChildFragmentManager(), tabs));
        // Any negative position from the presenter becomes 0: -1 gives the first tab, and 2 stays
        // 2.
        final int position = Math.max(mJournalPresenter.getDefaultSelectedTabPosition(tabs,
                mJournalPresenter.getJournalBean().getDefaultFocus()), 0);
        // false switches pages without the scroll animation.
        mViewPager.setCurrentItem(position, false);
        if (position == 0) {
            mJournalPresenter.sendAnalyticsForSingleJournalFragment(requireContext(), mViewPager, 0);
        }
    }
}
