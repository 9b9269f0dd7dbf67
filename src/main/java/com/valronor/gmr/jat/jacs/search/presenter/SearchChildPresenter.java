package com.valronor.gmr.jat.jacs.search.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessController;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessParameters;
import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.ArticleHelper;
import com.valronor.gmr.jat.jacs.api.SearchHelper;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.dialog.CustomDialog;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.jat.jacs.search.model.SearchArticleDeleteModel;
import com.valronor.gmr.jat.jacs.search.model.SearchChildNavigationModel;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.UIUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The {@code SearchChildPresenter} presenter handles the UI events of {@code SearchChildFragment} based on the search scope.
 */
public class SearchChildPresenter {
    /* This member specifies the current activity context. */
    private Context mContext;
    /* This member specifies the instance of app theme model. */
    private ThemeModel mThemeModel = new ThemeModel();
    /* This member specifies the instance of search child fragment navigation model. */
    private SearchChildNavigationModel mSearchChildNavigationModel = new SearchChildNavigationModel();
    /* This member specifies the receiver instance for updating the download status of an article in search result list. */
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    /* This member specifies the reactive download observer. */
    private SingleObserver<ArticleInfo> mDownloadObserver;
    /* This member specifies the id of the last search result item clicked by the user. */
    private String mSelectedArticleInfoId;
    /* This member specifies the issue pii of the last search result item clicked by the user. */
    private String mSelectedArticleIssuePii;
    /* This member specifies the journal id of the articles user has clicked on. */
    private String mSelectedJournalId;

    /* This member specifies an anonymous class instance of {@code DownloadActionChangeReceiver.OnDownloadActionListener}
    which will be invoked when an article download action occurs. */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener
            = new DownloadActionChangeReceiver.OnDownloadActionListener() {

        /**
         * Callback invoked when the download request is completed.
         *
         * @param downloadInfo - Instance of {@code DownloadInfo} contains the details of the downloaded files.
         */
        @Override
        public void onDownloadCompleted(final DownloadInfo downloadInfo) {
            // Completion and cancellation take the same path, so the observer gets the article's
            // new download status either way. The status carried in downloadInfo, not which
            // callback fired, tells the two apart.
            processArticleDownload(downloadInfo);
        }

        /**
         * Callback invoked when the downloading of an article is cancelled.
         *
         * @param downloadInfo - Instance of {@code DownloadInfo} contains the details of the downloaded files.
         */
        @Override
        public void onDownloadCancel(final DownloadInfo downloadInfo) {
            // Cancellation is handled exactly like completion, so a cancelled article's row is
            // refreshed with its reported status.
            processArticleDownload(downloadInfo);
        }

        // Left empty on purpose: this screen only refreshes rows when a download ends or is
        // cancelled. Progress updates and badge counts are not used here.
        @Override
        public void onDownloadInfoUpdated(final DownloadInfo downloadInfo) {
        }

        @Override
        public void onDownloadingUpdateBadge(final int count) {
        }
    };

    /**
     * Constructs an instance of {@code SearchChildPresenter}.
     *
     * @param context - Current activity context.
     */
    public SearchChildPresenter(final Context context) {
        // The dialog builder in handleArticleDeleteOperation and the login dialog use this context
        // directly, so it should be an activity context. Background database and download work
        // only receives its application context.
        mContext = context;
    }

    /**
     * Observable which deletes the article content.
     *
     * @param articleInfo   - Instance of {@code ArticleInfo} specifies the article details.
     * @param adapterViewPosition - Holder position of the article item in the result list.
     *
     * @return Instance which on subscribing deletes the article content and outputs a
     * {@code SearchArticleDeleteModel} with result code 1 on success, 2 on failure.
     */
    private Single<SearchArticleDeleteModel> deleteArticleContent(
            final ArticleInfo articleInfo,
            final int adapterViewPosition
    ) {
        // Nothing is deleted when this method is called; the deletion happens inside the lambda.
        // The caller controls when that work runs.
        return Single.fromCallable(() -> {
            final ArticleHelper articleHelper = new ArticleHelper();
            // Only the application context goes into the helper, so the deletion does not depend
            // on the activity still being alive.
            final boolean isDeleted = articleHelper.deleteArticleContent(
                    mContext.getApplicationContext(),
                    articleInfo
            );

            // Result code 1 means the helper reported the content deleted and 2 means it did not.
            // The delete observer reads this code to decide how to update the row.
            final int deleteResponseCode = isDeleted ? 1
                    : 2;

            // The adapter position is the one captured when the delete button was pressed. If the
            // list changed in the meantime, it may no longer point at this article.
            return new SearchArticleDeleteModel(
                    deleteResponseCode,
                    adapterViewPosition,
                    articleInfo
            );
        })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Process the search result article based on the download status and publish it
     * with the article information for updating the search result item in UI.
     *
     * @param downloadInfo - Instance of {@code DownloadInfo} contains the details of the downloaded files.
     */
    private void processArticleDownload(final DownloadInfo downloadInfo) {
        // Every download event produces exactly one emission. Events that do not match yield an
        // empty ArticleInfo, so the observer has to skip items without an id instead of relying on
        // a filter here. mDownloadObserver is read when the event arrives, and it is only assigned
        // in registerDownloadActionChangeListener.
        Single.fromCallable(() -> {
            // Only article entries with a non-blank article id are mapped to a search row. Null,
            // empty and whitespace-only ids all take the empty branch.
            if (downloadInfo.getDownloadEntryType() == DownloadConstants.ENTRY_TYPE_ARTICLE
                    && !StringUtils.isBlank(downloadInfo.getArticleInfoId())
            ) {
                // This ArticleInfo carries only the id and the download status, and every other
                // field keeps its constructor default. The observer should merge the status into
                // the existing row rather than replace the row with this object.
                final ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());

                return articleInfo;
            } else {
                /* Create an empty object when the download is not for a search result article. */
                return new ArticleInfo();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mDownloadObserver);
    }

    /**
     * Displays journal login dialog and returns the user's selection.
     *
     * @param activityContext - Instance of {@code Context} of the current activity.
     * @param clickedView     - Instance of the {@code View} which delegates the click event.
     * @param accessParameters - Instance of {@code AccessParameters} specifies the article access details.
     * @param onDialogButtonClickListener - Listener which returns the user's response on the login dialog.
     */
    public void displayLoginDialog(
            final Context activityContext,
            @Nullable final View clickedView,
            final AccessParameters accessParameters,
            final CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener
    ) {
        // When offline, only the snackbar is shown. The selected article id and issue pii keep
        // their previous values, and the listener is never called.
        if (!AppUtils.checkNetwork(activityContext)) {
            UIUtils.showSnackBar(
                    activityContext,
                    clickedView,
                    R.string.error_check_your_connection,
                    Snackbar.LENGTH_LONG,
                    getThemeModel().getColorPrimary()
            );
        } else {
            /* Save the id of the selected article. */
            setSelectedArticleInfoId(accessParameters.articleInfoId);
            // The selection is saved before the dialog appears. That way getSelectedArticleInfoId
            // and getSelectedArticleIssuePii already describe this article when the dialog button
            // listener runs.
            setSelectedArticleIssuePii(accessParameters.issuePii);

            final CustomDialog customDialog = new CustomDialog(
                    activityContext,
                    accessParameters
            );

            // The theme and the listener must both be set before showDialog. Otherwise the dialog
            // would open with the default theme and without a handler for the user's choice.
            customDialog.setThemeModel(getThemeModel());
            customDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
            customDialog.showDialog(1, "", "");
        }
    }

    /**
     * Download the selected article full text and update its download status.
     *
     * @param localFilePath   - article file path.
     * @param downloadId      - Id for filename in download manager.
     * @param identifier      - Article pii to uniquely identify each article.
     * @param articleInfoId - Id of the article whose download status is updated.
     */
    public void downloadArticle(
            final String localFilePath,
            final int downloadId,
            final String identifier,
            final String articleInfoId
    ) {
        // This only requests the download. Completion or cancellation comes back later through
        // mDownloadActionListener, once the receiver is registered.
        ContentDownloadHelper.getInstance()
                .startDownloadSelectedArticleFullText(
                        mContext.getApplicationContext(),
                        downloadId,
                        localFilePath,
                        identifier,
                        articleInfoId
                );

        final ArticleHelper articleHelper = new ArticleHelper();
        // The stored status for the same articleInfoId is updated right after the request is
        // made, not when the download ends. The two false flags are interpreted by ArticleHelper.
        articleHelper.updateArticleDownloadStatus(
                mContext.getApplicationContext(),
                articleInfoId,
                false,
                false
        );
    }

    /**
     * Gets the list of all the articles piis from the list of articles.
     *
     * @param articleInfoList - Instance of {@code List<ArticleInfo>} contains the list of articles.
     *
     * @return List of all the articles piis from the given articles.
     */
    public List<String> getAllArticlesPiiList(@NonNull final List<ArticleInfo> articleInfoList) {
        // An empty input returns an immutable empty list, so callers must not add to the result.
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        /* List of articles piis for getting the updated articles details in the given list of articles. */
        final List<String> articlesIdList = new ArrayList<>();

        // Input order and duplicates are kept, and a null id is added as it is. The result has the
        // same length as a non-empty input.
        for (@NonNull final ArticleInfo articleInfoDetails : articleInfoList) {
            articlesIdList.add(articleInfoDetails.getArticleInfoId());
        }

        return articlesIdList;
    }

    /**
     * Gets the instance of search child fragment navigation model.
     *
     * @return Instance of {@code SearchChildNavigationModel} specifies the search child fragment
     * navigation parameters.
     */
    @NonNull
    public SearchChildNavigationModel getSearchChildNavigationModel() {
        return mSearchChildNavigationModel;
    }

    /**
     * Retrieves the search results from the search table in app database.
     *
     * @return Observable which on subscribing outputs the search results.
     */
    @NonNull
    public Single<List<ArticleInfo>> getSearchDataFromDb() {
        // The tab id is captured when the observable is built. The search text, journal id and
        // issue pii are read from whichever navigation model is current when the lambda runs, so
        // setting a new model in between mixes the two.
        final int tabType = getSearchChildNavigationModel().getTabId();

        return Single.fromCallable(() -> {
            final SearchHelper searchHelper = new SearchHelper();

            switch (tabType) {
                /* Issue tab. */
                case 1:
                    // Issue scope: journal id 0 combined with the issue pii as the filter.
                    return searchHelper.getSearchDataFromDb(
                            mContext.getApplicationContext(),
                            getSearchChildNavigationModel().getSearchText(),
                            0,
                            getSearchChildNavigationModel().getIssuePii()
                    );

                /* All journals tab. */
                case 3:
                    // All-journals scope: journal id 0 and no issue pii, so the search is not
                    // limited to one journal or issue.
                    return searchHelper.getSearchDataFromDb(
                            mContext.getApplicationContext(),
                            getSearchChildNavigationModel().getSearchText(),
                            0,
                            null
                    );

                /* Journal tab. */
                case 2:
                // Tab 2, and any tab id not listed above, searches within the navigation model's
                // journal id with no issue filter.
                default:
                    return searchHelper.getSearchDataFromDb(
                            mContext.getApplicationContext(),
                            getSearchChildNavigationModel().getSearchText(),
                            getSearchChildNavigationModel().getJournalId(),
                            null
                    );
            }
        });
    }

    /**
     * Gets the id of the last search result item clicked by the user.
     *
     * @return Instance of {@code String} specifies the pii of the item which was read
     * or downloaded by the user.
     */
    public String getSelectedArticleInfoId() {
        return mSelectedArticleInfoId;
    }

    /**
     * Gets the issue pii of the last download/read requested article.
     *
     * @return Instance of {@code String} specifies the issue pii of the article
     * which was clicked by the user.
     */
    public String getSelectedArticleIssuePii() {
        return mSelectedArticleIssuePii;
    }

    /**
     * Gets the journal id of the last download/read requested article.
     *
     * @return Instance of {@code String} specifies the journal id of the article
     * which was clicked by the user.
     */
    public String getSelectedJournalId() {
        return mSelectedJournalId;
    }

    /**
     * Obtains the alert message for error search results.
     *
     * @return Instance of {@code String} contains the alert message specific to the search results.
     */
    public String getTabNameForError() {
        // The same message is returned whatever the current tab.
        return mContext.getString(R.string.text_no_results_available);
    }

    /**
     * Gets the instance of app theme model.
     *
     * @return Instance of {@code ThemeModel} specifies the app theme properties.
     */
    @NonNull
    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Performs Delete operation based on user's interaction.
     *
     * @param articleInfo      - Instance of {@code ArticleInfo} specifies the article details.
     * @param deleteObserver - Instance of observer which observes the
     *                         delete operation and propagates the result.
     * @param adapterViewPosition    - Holder position of the article item in the result list.
     */
    public void handleArticleDeleteOperation(
            final ArticleInfo articleInfo,
            final SingleObserver<SearchArticleDeleteModel> deleteObserver,
            final int adapterViewPosition
    ) {
        /* Check whether the article is bookmarked or has notes. */
        final boolean isBookmarkedOrHasNotes = articleInfo.isArticleBookmarked()
                || articleInfo.isNoteAdded();

        // Built with the stored context, so that context has to be able to host a dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        // If the article is bookmarked or has notes, the dialog is an alert with only an OK button
        // and no delete action, so the content is kept. Otherwise it asks for confirmation.
        builder.setTitle(mContext.getResources().
                getString(isBookmarkedOrHasNotes ? R.string.alert : R.string.cd_title));

        final String message = mContext.getResources()
                .getString(isBookmarkedOrHasNotes ? R.string.cd_article_bookmark_note_delete_msg : R.string.cd_message);

        /* Set dialog message. */
        builder.setMessage(message);

        // The delete action exists only when the article has neither a bookmark nor notes.
        // Deletion starts only when this button is pressed, and the observer is only subscribed at
        // that point.
        if (!isBookmarkedOrHasNotes) {
            builder.setPositiveButton(mContext.getString(R.string.delete)
                    , (dialogInterface, which) -> deleteArticleContent(articleInfo, adapterViewPosition)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(deleteObserver));
        }

        // This button reads OK in the alert case and Cancel otherwise. In both cases it only
        // dismisses the dialog and leaves deleteObserver untouched.
        builder.setNegativeButton(isBookmarkedOrHasNotes ? mContext.getString(R.string.ok)
                : mContext.getString(R.string.cancel), (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });

        /* Display the dialog with the theme accent color as buttons text color */
        UIUtils.displayAlertDialogWithThemeButtonTextColor(
                builder,
                Color.parseColor(mThemeModel.getColorAccent())
        );
    }

    /**
     * Registers a new receiver to receive the article downloaded action from the download manager.
     *
     * @param downloadObserver - Instance of {@code Observer} which performs further actions with the
     *                           downloaded article details.
     */
    public void registerDownloadActionChangeListener(final SingleObserver<ArticleInfo> downloadObserver) {

        /* Instantiate an {@code IntentFilter} object to filter & receive an intent
        from the specific {@code DownloadActionChangeReceiver} to notify the search
        screen UI of the download action results of search card's article. */
        final IntentFilter intentFilter = new IntentFilter();
        // Only intents carrying one of these three actions reach the receiver. An action broadcast
        // under any other name never gets to mDownloadActionListener.
        intentFilter.addAction("com.valronor.gmr.jat.jacs.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.gmr.jat.jacs.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.gmr.jat.jacs.downloadingbroadcast");
        // With CATEGORY_DEFAULT in the filter, intents that carry that category still match.
        // Intents with no category match either way.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // Pair every call with unregisterDownloadActionChangeListener. Each call creates a new
        // receiver and overwrites the only reference to the previous one.
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);

        /* Register the receiver with a filter to get the intents broadcasted
         * by download manager of downloaded article results. */
        LocalBroadcastManager.getInstance(
                mContext.getApplicationContext()
        )
                .registerReceiver(mDownloadActionChangeReceiver, intentFilter);

        // processArticleDownload reads this field for every event. A later call therefore
        // redirects all following events to the new observer.
        mDownloadObserver = downloadObserver;
    }


    /**
     * Request for article download to the selected article.
     *
     * @param clickedView      - Instance of the {@code View} which delegates the click event.
     * @param issueId          - Instance of the {@code String} which specifies the issue pii of the article.
     * @param articleIdentifier - Instance of the {@code String} which specifies the pii of the article.
     * @param articleStatus    - Observer which receives the {@code AccessParameters} of the access check.
     */
    public void requestArticleDownloadWithAccessCheck(
            final View clickedView,
            final String issueId,
            final String articleIdentifier,
            final SingleObserver<AccessParameters> articleStatus
    ) {
        // When offline, only the snackbar is shown, and articleStatus receives nothing.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(
                    mContext,
                    clickedView,
                    R.string.error_check_your_connection,
                    Snackbar.LENGTH_LONG,
                    getThemeModel().getColorPrimary()
            );
        } else {
            // With no journal id, the method returns silently and articleStatus never emits.
            // setSelectedJournalId always stores a non-blank value because of its fallback, so
            // this only happens if it was never called.
            if (StringUtils.isBlank(getSelectedJournalId())) {
                return;
            }

            // A blank issue id or "0" takes the checkAccessForAipArticle path. Any other value is
            // treated as an issue pii.
            if (StringUtils.isBlank(issueId)
                    || issueId.equals("0")) {
                Single.fromCallable(()
                        -> AccessController.checkAccessForAipArticle(
                        mContext.getApplicationContext(),
                        getSelectedJournalId(),
                        articleIdentifier
                )
                )
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(articleStatus);
            } else {
                Single.fromCallable(()
                        -> AccessController.checkAccessForIssueArticle(
                        mContext.getApplicationContext(),
                        getSelectedJournalId(),
                        issueId,
                        articleIdentifier
                )
                )
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(articleStatus);
            }
        }
    }

    /**
     * Method to send analytics for search delete interaction.
     *
     * @param context     - Instance of {@code Context} specifies the search child view.
     * @param articleInfo - Instance of {@code ArticleInfo} specifies the article details to send for analytics.
     */
    public void sendAnalyticsArticleDelete(@NonNull final Context context,
                                           @NonNull final ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().
                tagArticleDelete(context, articleInfo);
    }

    /**
     * Method to send analytics for search result item click interaction.
     *
     * @param context           - Instance of {@code Context} specifies the search child view.
     * @param articlePosition   - Holder position of the article item in the result list.
     * @param selectedArticleInfo - Instance of {@code ArticleInfo} specifies the article details
     *                          to send for analytics.
     */
    public void sendAnalyticsSearchItemClicked(@NonNull final Context context,
                                               final int articlePosition,
                                               @NonNull final ArticleInfo selectedArticleInfo) {
        // The flag is true when the navigation model has no journal ISSN. The position is reported
        // one-based, so adapter position 0 is sent as 1.
        AnalyticsManager.getInstance()
                .tagSearchItemClicked(
                        context,
                        StringUtils.isBlank(mSearchChildNavigationModel.getJournalIssn()),
                        articlePosition + 1,
                        selectedArticleInfo
                );
    }

    /**
     * Method to send analytics for search screen entered.
     *
     * @param context    - Instance of {@code Context} specifies the search child view
     * @param searchText - Instance of {@code String} specifies the entered search text keyword.
     * @param count      - Instance of {@code int} specifies the search result count.
     */
    public void sendAnalyticsSearchOccurred(@NonNull final Context context,
                                            @NonNull final String searchText,
                                            final int count) {
        // The same result count fills both count arguments, and the final argument is true for
        // every search.
        AnalyticsManager.getInstance()
                .tagSearchResults(
                        context,
                        searchText,
                        count,
                        count,
                        true
                );
    }

    /**
     * Sets the instance of {@code SearchChildNavigationModel} for the ongoing search.
     *
     * @param searchChildNavigationModel - Instance of {@code SearchChildNavigationModel}
     *                                   specifies the search child fragment navigation parameters.
     */
    public void setSearchChildNavigationModel(
            @NonNull final SearchChildNavigationModel searchChildNavigationModel
    ) {
        // Replacing the navigation model also replaces the theme. A blank ISSN selects the app
        // theme, and any other ISSN selects that journal's theme. A theme set earlier through
        // setThemeModel is discarded.
        mSearchChildNavigationModel = searchChildNavigationModel;

        /* Set the theme based on the search scope. */
        final ThemeModel themeModel
                = StringUtils.isBlank(searchChildNavigationModel.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(searchChildNavigationModel.getJournalIssn());

        setThemeModel(themeModel);
    }

    /**
     * Sets the id of the search result item clicked by the user.
     *
     * @param articleInfoId - Instance of {@code String} specifies the pii (unique id)
     *                    of the search result article item which was clicked by the user.
     */
    public void setSelectedArticleInfoId(final String articleInfoId) {
        this.mSelectedArticleInfoId = articleInfoId;
    }

    /**
     * Sets the issue pii of the last clicked search result item.
     *
     * @param articleIssuePii - Instance of {@code String} specifies the issue pii of the search
     *                        result article item clicked the user.
     */
    public void setSelectedArticleIssuePii(final String articleIssuePii) {
        this.mSelectedArticleIssuePii = articleIssuePii;
    }

    /**
     * Sets the journal id of the clicked search result item.
     *
     * @param journalId - Instance of {@code String} specifies the journal id of the search result
     *                  article item clicked the user.
     */
    public void setSelectedJournalId(@Nullable final String journalId) {
        /* Check if the journal id is passed from article item clicked.
        Otherwise use the journal id of the search navigation model. */
        this.mSelectedJournalId = StringUtils.isBlank(journalId)
                ? Integer.toString(getSearchChildNavigationModel().getJournalId())
                : journalId;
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
     * Start download request for the complete set of Abstract data for the selected list of articles.
     *
     * @param selectedArticles - List of articles to be downloaded.
     */
    public void startDownloadArticlesAbstract(
            final List<ArticleInfo> selectedArticles
    ) {
        // When offline, the request is dropped without telling the user.
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance()
                    .startDownloadAbstractOfSelectedArticles(mContext.getApplicationContext(), selectedArticles);
        }
    }

    /**
     * Unregisters the receiver from getting the download action from the download manager.
     *
     * @param context - Instance of {@code Context} specifies the current activity context.
     */
    public void unregisterDownloadActionChangeListener(final Context context) {
        // This relies on mDownloadActionChangeReceiver having been set by
        // registerDownloadActionChangeListener. Only the most recently registered receiver is
        // removed.
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Update the article details in the given list of articles.
     *
     * @param articleInfoList - Instance of {@code List<ArticleInfo>} contains the list of articles.
     *
     * @return Observable which on subscribing outputs the updated download status,
     * notes and bookmark count details of the given articles.
     */
    @NonNull
    public Single<Map<String, ArticleInfo>> updateSearchChildScreen(
            @NonNull final List<ArticleInfo> articleInfoList
    ) {
        // The id list is built inside the lambda, so articleInfoList is read when the work runs,
        // not when this method is called. An empty list passes an empty id list to the helper.
        return Single.fromCallable(() -> new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates(
                mContext.getApplicationContext(),
                getAllArticlesPiiList(articleInfoList)
        ))
                .subscribeOn(Schedulers.newThread());
    }
}
