/*
 * Hosts the search box, the history list and the tab pager. onCreate asks SearchPresenter for the
 * tab list, and mTabsObserver stores it when it arrives. setupTabs runs both at the end of
 * onViewCreated and in mTabsObserver when a view exists, so the pager gets the tabs whichever
 * comes first. A search is saved to the history, hides the keyboard and the history panel, and is
 * handed to each tab fragment cast to SearchChildFragment.
 */
package com.valronor.gmr.jat.jacs.search.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;
import com.valronor.gmr.jat.jacs.search.model.SearchHistoryModel;
import com.valronor.gmr.jat.jacs.search.model.SearchNavigationModel;
import com.valronor.gmr.jat.jacs.search.model.SearchTabFragmentsModel;
import com.valronor.gmr.jat.jacs.search.presenter.SearchPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Search screen: a search box, the search history over the results until a search is made, and
 * one tab per search scope (issue, journal, all journals) whose {@code SearchChildFragment} shows
 * the results. The tabs are built once, in onCreate, so the pager finds the same child fragments
 * again when the screen comes back from the back stack.
 */
public class SearchFragment extends JournalBaseFragment
        implements SearchBaseFragment.OnSearchFragmentInteractionListener {
    /**
     * Bundle key for the scope; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_SEARCH_NAVIGATION_MODEL = "search_navigation_model";
    /* Delay in milliseconds before the search history is shown. */
    private static final int SEARCH_HISTORY_DELAY = 300;

    /**
     * Cleared in onDestroy rather than onDestroyView, so the tab request started in onCreate is
     * not dropped when only the view is torn down.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private SearchPresenter mPresenter;
    /**
     * Starts empty, so setupTabs builds an empty pager until the presenter's list arrives; that
     * list then replaces this one.
     */
    private List<SearchTabFragmentsModel> mTabFragmentsList = new ArrayList<>();
    private EditText mEtSearch;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mLlSearchHistory;
    /**
     * Holds only the text of each history entry; the click handler reads the tapped text back from
     * it.
     */
    private ArrayAdapter<String> mSearchHistoryAdapter;

    private SingleObserver<List<SearchTabFragmentsModel>> mTabsObserver = new SingleObserver<List<SearchTabFragmentsModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<SearchTabFragmentsModel> tabFragmentsList) {
            // The list is kept even without a view, so the next onViewCreated can build the pager
            // from it.
            mTabFragmentsList = tabFragmentsList;
            // With a view present, the list arrived after onViewCreated, whose setupTabs saw the
            // old list, so the pager is rebuilt here.
            if (getView() != null) {
                setupTabs();
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mTabsObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    private SingleObserver<List<SearchHistoryModel>> mSearchHistoryObserver = new SingleObserver<List<SearchHistoryModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<SearchHistoryModel> searchHistory) {
            // The entries are replaced, so loading twice does not duplicate them.
            mSearchHistoryAdapter.clear();
            for (final SearchHistoryModel searchHistoryModel : searchHistory) {
                mSearchHistoryAdapter.add(searchHistoryModel.getSearchText());
            }
            // An empty history hides the panel instead of showing an empty list.
            mLlSearchHistory.setVisibility(searchHistory.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mSearchHistoryObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    private SingleObserver<Boolean> mDeleteSearchHistoryObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean isDeleted) {
            // Only a confirmed delete clears the list and hides the panel; false leaves both as
            // they are.
            if (isDeleted) {
                mSearchHistoryAdapter.clear();
                mLlSearchHistory.setVisibility(View.GONE);
                mPresenter.trackAnalyticsSearchHistoryCleared(requireContext());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mDeleteSearchHistoryObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    /**
     * Creates the search screen for a scope.
     *
     * @param searchNavigationModel - Instance of {@code SearchNavigationModel} specifies the search scope.
     *
     * @return A new instance of {@code SearchFragment}.
     */
    public static SearchFragment newInstance(final SearchNavigationModel searchNavigationModel) {
        // The scope is stored as a Serializable argument, so it comes back with the fragment after
        // recreation.
        final SearchFragment fragment = new SearchFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_SEARCH_NAVIGATION_MODEL, searchNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SearchPresenter(getActivity());
        mPresenter.setSearchNavigationModel(
                (SearchNavigationModel) requireArguments().getSerializable(ARG_SEARCH_NAVIGATION_MODEL));
        // This fragment is passed in; it implements OnSearchFragmentInteractionListener, the
        // callback a tab uses to ask for the login screen. The result is observed on the main
        // thread because onSuccess may rebuild the pager.
        mPresenter.getSearchFragmentsListForTabsAndPager(requireContext(), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mTabsObserver);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtSearch = view.findViewById(R.id.fragment_search_et_search);
        mTabLayout = view.findViewById(R.id.fragment_search_tab_layout);
        mViewPager = view.findViewById(R.id.fragment_search_view_pager);
        mLlSearchHistory = view.findViewById(R.id.fragment_search_ll_history);
        final ListView lvSearchHistory = view.findViewById(R.id.fragment_search_lv_history);

        // simple_list_item_1 shows each entry as one line of its toString text, here the plain
        // search text.
        mSearchHistoryAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        lvSearchHistory.setAdapter(mSearchHistoryAdapter);
        /* A tapped history entry is searched again. */
        lvSearchHistory.setOnItemClickListener((parent, itemView, position, id) -> {
            // The tapped entry is put into the box before searching, so the box shows what the
            // results are for.
            final String searchText = mSearchHistoryAdapter.getItem(position);
            mEtSearch.setText(searchText);
            search(searchText);
        });
        // The list stays on screen until mDeleteSearchHistoryObserver reports a successful delete.
        view.findViewById(R.id.fragment_search_btn_clear_history).setOnClickListener(clickedView ->
                mPresenter.deleteSearchHistory()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mDeleteSearchHistoryObserver));

        mEtSearch.setOnEditorActionListener((textView, actionId, event) -> {
            // Other editor actions return false, so the system handles them as usual.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            // Blank text is ignored inside search().
            search(textView.getText().toString());
            return true;
        });
        /* Tapping the search box shows the history again. */
        mEtSearch.setOnClickListener(clickedView -> loadSearchHistory());

        // The accent is a colour string from the theme model; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(mPresenter.getThemeModel().getColorAccent()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Each page change is tracked, whether from a swipe or a tab tap, since both go
                // through the pager.
                mPresenter.trackAnalyticsForSearchScopeChanged(requireContext());
            }
        });
        // Builds the pager from the current list: the real tabs if they have already arrived,
        // otherwise none until mTabsObserver calls it again.
        setupTabs();
        // The history is requested again for each new view, after the delay.
        loadSearchHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking is switched on while the screen is resumed and off again in onPause.
        mPresenter.startAnalyticsTracking(requireContext(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.startAnalyticsTracking(requireContext(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the tab, history and delete requests together.
        mCompositeDisposable.clear();
    }

    /**
     * Asks the host to open the login screen for a search tab.
     *
     * @param view - The view the request came from.
     */
    @Override
    public void onOpenLoginScreen(@NonNull final View view) {
        // mListener comes from JournalBaseFragment; when it is null, the request is dropped.
        if (mListener != null) {
            mListener.onOpenLoginScreen(view, getString(R.string.text_dialog_login_message));
        }
    }

    /**
     * Refreshes the download status, notes and bookmarks of every tab's results, e.g. when the
     * user comes back from the login or downloads screen.
     */
    public void onUpdateSearchChildFragment() {
        // Each tab fragment is cast to SearchChildFragment, so the list must hold only those; a
        // tab with no rows returns early from its refresh.
        for (final SearchTabFragmentsModel tabFragmentsModel : mTabFragmentsList) {
            ((SearchChildFragment) tabFragmentsModel.getFragment()).updateSearchChildScreen();
        }
    }

    /**
     * Shows one page per tab; the pager keeps the child fragments of the list.
     */
    private void setupTabs() {
        // A new adapter is set each time this runs. FragmentStatePagerAdapter calls getItem only
        // for pages it has no saved fragment for, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        // resumes only the visible tab.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(final int position) {
                // Returns the fragment instance held in the list, so searches sent to that
                // instance reach the page shown.
                return mTabFragmentsList.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return mTabFragmentsList.size();
            }

            @Override
            public CharSequence getPageTitle(final int position) {
                return mTabFragmentsList.get(position).getTitle();
            }
        });
        // Creates one tab per page from getPageTitle and links tab taps to page changes.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Loads the search history and shows it after the delay, if there is any.
     */
    private void loadSearchHistory() {
        // The delay goes to the presenter, and the observer runs on the main thread to fill the
        // adapter.
        mPresenter.getSearchHistoryFromDb(SEARCH_HISTORY_DELAY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mSearchHistoryObserver);
    }

    /**
     * Saves a non-blank search text in the history and searches it in every tab.
     *
     * @param searchText - Text entered or picked by the user.
     */
    private void search(final String searchText) {
        // Blank or whitespace-only text is neither saved nor searched.
        if (StringUtils.isBlank(searchText)) {
            return;
        }
        mPresenter.insertOrUpdateSearchTextInDb(searchText);
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        // Hides the history panel so the result tabs can be seen.
        mLlSearchHistory.setVisibility(View.GONE);
        // Each tab fragment receives the text; one without a view yet stores it and runs the
        // search when its view is created.
        for (final SearchTabFragmentsModel tabFragmentsModel : mTabFragmentsList) {
            ((SearchChildFragment) tabFragmentsModel.getFragment()).search(searchText);
        }
    }
}
