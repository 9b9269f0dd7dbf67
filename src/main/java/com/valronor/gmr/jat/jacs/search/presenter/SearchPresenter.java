package com.valronor.gmr.jat.jacs.search.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.SearchHelper;
import com.valronor.gmr.jat.jacs.search.model.SearchChildNavigationModel;
import com.valronor.gmr.jat.jacs.search.model.SearchHistoryModel;
import com.valronor.gmr.jat.jacs.search.model.SearchNavigationModel;
import com.valronor.gmr.jat.jacs.search.model.SearchTabFragmentsModel;
import com.valronor.gmr.jat.jacs.search.view.SearchBaseFragment;
import com.valronor.gmr.jat.jacs.search.view.SearchChildFragment;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * The {@code SearchPresenter} presenter handles the UI events of search fragment and its
 * corresponding child fragments.
 */
public class SearchPresenter {
    /* This member specifies the current activity context. */
    private Context mContext;
    /* This member specifies the instance of model class holding the search navigation params. */
    private SearchNavigationModel mSearchNavigationModel = new SearchNavigationModel();
    /* This member specifies the instance of {@code ThemeModel} class which will provide
    the selected theme to child views for setting the UI. */
    private ThemeModel mThemeModel =  new ThemeModel();

    /**
     * Constructs an instance of {@code SearchPresenter}.
     *
     * @param context - Current activity context.
     */
    public SearchPresenter(final Context context) {
        // The context is stored through setContext, which can also swap it later. All database
        // work uses its application context.
        setContext(context);
    }

    /**
     * Delete the search history saved in app database.
     *
     * @return Observable which deletes all the search history in the app database.
     */
    @NonNull
    public Single<Boolean> deleteSearchHistory() {
        // Nothing is removed until the lambda runs. The helper receives only the context, so the
        // history of every search scope is cleared, not just the current one.
        return Single.fromCallable(() -> new SearchHelper()
                .deleteSearchHistoryFromDb(mContext.getApplicationContext()))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Gets the current activity context.
     *
     * @return Instance of {@code Context} specifies the current activity
     * context associated to this presenter.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Gets the list of search fragments to be added in the search view pager.
     *
     * @param context                 - Instance of {@code Context} to load string resources.
     * @param fragmentInteractionListener - Instance of {@code SearchBaseFragment.OnSearchFragmentInteractionListener}
     *                                      to handle the interaction with child fragments.
     *
     * @return Observable which upon subscribing outputs a list of instance of {@code SearchTabFragmentsModel}
     * specifies the fragment's model details.
     */
    @NonNull
    public Single<List<SearchTabFragmentsModel>> getSearchFragmentsListForTabsAndPager(
            @NonNull final Context context,
            @NonNull final SearchBaseFragment.OnSearchFragmentInteractionListener fragmentInteractionListener) {

        // Tabs are added in a fixed order: issue, journal, then all journals, and each only when
        // its condition holds. The list is empty when there is no issue pii and no ISSN and the
        // app is not multi-journal.
        return Single.fromCallable(() -> {
            /* Tab list and pager view fragment list. */
            final List<SearchTabFragmentsModel> searchFragmentsList = new ArrayList<>();

            /* Add search child fragments for searching the Issue data. */
            if (StringUtils.isNotBlank(getSearchNavigationModel().getIssuePii())) {
                // The trailing 1 matches both this tab's id and the issue case in
                // SearchChildPresenter.getSearchDataFromDb, so keep them equal. The child model
                // copies the navigation values read when the lambda runs.
                final SearchBaseFragment searchBaseFragment
                        = SearchChildFragment.newInstance(
                        new SearchChildNavigationModel(
                                getSearchNavigationModel().getJournalIssn(), getSearchNavigationModel().getJournalName(),
                                getSearchNavigationModel().getJournalId(), getSearchNavigationModel().getIssuePii(),
                                 "", 1
                        )
                );
                /* Setup the fragment with interaction listener to fetch the data. */
                searchBaseFragment.setupSearchFragmentInteractionListener(fragmentInteractionListener);

                /* Create tab, pager and fragment data model. */
                searchFragmentsList.add(new SearchTabFragmentsModel(
                        context.getString(R.string.text_search_tab_issue),
                        1,
                        searchBaseFragment
                ));
            }

            /* Add search child fragments for searching the Journal data. */
            if (StringUtils.isNotBlank(getSearchNavigationModel().getJournalIssn())) {
                // The 2 must stay in step with the journal case in
                // SearchChildPresenter.getSearchDataFromDb, which is also its default.
                final SearchBaseFragment searchBaseFragment
                        = SearchChildFragment.newInstance(
                        new SearchChildNavigationModel(
                                getSearchNavigationModel().getJournalIssn(), getSearchNavigationModel().getJournalName(),
                                getSearchNavigationModel().getJournalId(), getSearchNavigationModel().getIssuePii(),
                                "", 2
                        )
                );
                /* Setup the fragment with interaction listener to fetch the data. */
                searchBaseFragment.setupSearchFragmentInteractionListener(fragmentInteractionListener);

                /* Create tab, pager and fragment data model. */
                searchFragmentsList.add(new SearchTabFragmentsModel(
                        context.getString(R.string.text_search_tab_journal),
                        2,
                        searchBaseFragment
                ));
            }

            /* Add search child fragments for searching All the Journal data. */
            if (new JournalHelper().isMultiJournalApp(context)) {
                // This tab depends only on the multi-journal check, not on the ISSN or issue pii.
                // The 3 matches the all-journals case, which searches without a journal id.
                final SearchBaseFragment searchBaseFragment
                        = SearchChildFragment.newInstance(
                        new SearchChildNavigationModel(
                                getSearchNavigationModel().getJournalIssn(), getSearchNavigationModel().getJournalName(),
                                getSearchNavigationModel().getJournalId(), getSearchNavigationModel().getIssuePii(),
                                 "", 3
                        )
                );
                /* Setup the fragment with interaction listener to fetch the data. */
                searchBaseFragment.setupSearchFragmentInteractionListener(fragmentInteractionListener);

                /* Create tab, pager and fragment data model. */
                searchFragmentsList.add(new SearchTabFragmentsModel(
                        context.getString(R.string.text_search_tab_all_journals),
                        3,
                        searchBaseFragment
                ));
            }

            return searchFragmentsList;
        })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Loads all the search history data from the database on a background thread
     * after the given delay.
     *
     * @param delayTimerSearch - Delay in milliseconds before the result is emitted.
     *
     * @return Observable which on subscribing outputs the search history entries.
     */
    @NonNull
    public Single<List<SearchHistoryModel>> getSearchHistoryFromDb(
            final int delayTimerSearch
    ) {
        // The delay is in milliseconds, so for example 300 waits 0.3 seconds before the history is
        // emitted. The query itself runs inside the lambda.
        return Single.fromCallable(
                () -> new SearchHelper().getSearchHistoryFromDb(mContext.getApplicationContext()))
                .delaySubscription(delayTimerSearch, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Gets the instance of search navigation model to be used for fetching search results
     * in each tab.
     *
     * @return Instance of {@code SearchNavigationModel} specifies the instance of
     * search navigation parameter model class.
     */
    @NonNull
    public SearchNavigationModel getSearchNavigationModel() {
        return mSearchNavigationModel;
    }

    /**
     * Gets the instance of app theme model.
     *
     * @return Instance of {@code ThemeModel} specifies the app theme properties.
     */
    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Insert or update the search text in the search database, after the search is done with
     * search text input.
     *
     * @param searchText - Instance of {@code String} specifies the search text input
     *                     entered by the user in search view.
     */
    public void insertOrUpdateSearchTextInDb(final String searchText) {
        // Unlike the other database calls in this class, this one runs directly on the calling
        // thread rather than inside a lambda.
        final SearchHelper searchHelper = new SearchHelper();
        searchHelper.insertOrUpdateSearchTextInDb(
                mContext.getApplicationContext(), searchText);
    }

    /**
     * Send analytics for search screen.
     *
     * @param context - Instance of {@code Context} specifies the current activity context.
     */
    public void sendAnalyticsForScreen(@NonNull final Context context) {
        // The flag is true when the navigation model has a blank journal ISSN.
        AnalyticsManager.getInstance()
                .tagSearchScreen(
                        context,
                        StringUtils.isBlank(mSearchNavigationModel.getJournalIssn())
                );
    }

    /**
     * Sets the Context object of the activity from where this {@code SearchPresenter}
     * is being called.
     *
     * @param context - Instance of current activity context {@code Context}.
     */
    public void setContext(final Context context) {
        mContext = context;
    }

    /**
     * Sets the search navigation model instance contains the navigation parameters
     * for the current journal.
     *
     * @param searchNavigationModel - Instance of {@code SearchNavigationModel}
     *                            specifies the model class holding the search navigation params.
     */
    public void setSearchNavigationModel(SearchNavigationModel searchNavigationModel) {
        // The theme follows the new model. A blank ISSN gives the app theme, and otherwise the
        // theme for that ISSN is used. Any theme set earlier through setThemeModel is replaced.
        mSearchNavigationModel = searchNavigationModel;

        /* Set the theme based on the search scope. */
        final ThemeModel themeModel
                = StringUtils.isBlank(searchNavigationModel.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(searchNavigationModel.getJournalIssn());

        setThemeModel(themeModel);
    }

    /**
     * Sets the instance of app theme model.
     *
     * @param themeModel - Instance of {@code ThemeModel} specifies the
     *                   device and app specific theme properties.
     */
    public void setThemeModel(final ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    /**
     * Analytics tracking for the search screen.
     *
     * @param context - Instance of {@code Context} specifies the current search child fragment context.
     * @param isAnalyticsEntered - True to resume tracking and tag the screen, false to pause tracking.
     */
    public void startAnalyticsTracking(@NonNull final Context context, final boolean isAnalyticsEntered) {
        // Tracking is resumed before the screen is tagged, so the tag is sent while tracking is
        // active.
        if (isAnalyticsEntered) {
            AnalyticsManager.getInstance().onResume();
            sendAnalyticsForScreen(context);
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Track analytics for a search scope change on the search view.
     *
     * @param context - Instance of {@code Context} specifies the current search child fragment context.
     */
    public void trackAnalyticsForSearchScopeChanged(@NonNull final Context context) {
        // If no navigation model is held, the event is skipped rather than sent without a scope
        // flag.
        if (mSearchNavigationModel == null) {
            return;
        }
        AnalyticsManager.getInstance().tagSearchScopeChanged(
                context,
                StringUtils.isBlank(mSearchNavigationModel.getJournalIssn())
        );
    }

    /**
     * Track the analytics of delete search history action.
     *
     * @param context - Instance of {@code Context} specifies the current page context.
     */
    public void trackAnalyticsSearchHistoryCleared(@NonNull final Context context) {
        // Like the scope change above, nothing is sent when no navigation model is held.
        if (mSearchNavigationModel == null) {
            return;
        }
        AnalyticsManager.getInstance().tagSearchHistoryCleared(
                context,
                StringUtils.isBlank(mSearchNavigationModel.getJournalIssn())
        );
    }
}
