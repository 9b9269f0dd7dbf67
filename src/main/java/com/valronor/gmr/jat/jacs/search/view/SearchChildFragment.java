/*
 * Runs a search for one scope and shows the matching articles with their download state.
 * SearchFragment calls search(), which stores the text. Once the view exists, that text is set on
 * the presenter's navigation model and the database is queried on the io scheduler. Results
 * replace mArticles, toggle the empty message, are reported to analytics and have their abstracts
 * fetched. Download events, delete results and bulk refreshes patch rows of the same mArticles
 * list, and every subscription is added to one CompositeDisposable that onDestroyView clears.
 */
package com.valronor.gmr.jat.jacs.search.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessParameters;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.dialog.CustomDialog;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.search.model.SearchArticleDeleteModel;
import com.valronor.gmr.jat.jacs.search.model.SearchChildNavigationModel;
import com.valronor.gmr.jat.jacs.search.presenter.SearchChildPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Results of one search scope (issue, journal or all journals). Each row shows the article title
 * and a download button that reflects the article's download state; a tap on a row is tracked and
 * a long press on a downloaded article offers to delete its content.
 */
public class SearchChildFragment extends SearchBaseFragment {
    /**
     * Bundle key for the scope model; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_SEARCH_CHILD_NAVIGATION_MODEL = "search_child_navigation_model";

    /**
     * clear() is used rather than dispose(), so the container accepts new subscriptions when the
     * view is created again.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /* Results of the current search; download events and refreshes update these rows in place. */
    private final List<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * Created in onCreate; the observers and click handlers reach the data layer through it.
     */
    private SearchChildPresenter mPresenter;
    /* Text of the last search, kept until the view exists to run it. */
    private String mSearchText;
    /**
     * Empty-results message, visible only when the last search returned no articles.
     */
    private TextView mTvMessage;

    /**
     * Rows are plain ViewHolders over item_search_result; their views are looked up on each bind
     * instead of being cached in a holder class.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            final ArticleInfo articleInfo = mArticles.get(position);
            // Read once per bind; the label, the enabled state and the long-press rule all use
            // this snapshot, so a status change shows only after notifyItemChanged.
            final int downloadStatus = articleInfo.getDownloadStatus();
            final Button btnDownload = holder.itemView.findViewById(R.id.item_search_result_btn_download);
            ((TextView) holder.itemView.findViewById(R.id.item_search_result_tv_title)).setText(articleInfo.getArticleTitle());

            // Downloaded and queued each get their own label; any other status shows the plain
            // download label.
            btnDownload.setText(downloadStatus == DownloadConstants.STATUS_DOWNLOADED ? R.string.text_search_downloaded
                    : downloadStatus == DownloadConstants.STATUS_QUEUED ? R.string.text_search_download_queued
                    : R.string.text_search_download);
            // Not downloaded and cancelled articles can be downloaded.
            btnDownload.setEnabled(downloadStatus != DownloadConstants.STATUS_DOWNLOADED
                    && downloadStatus != DownloadConstants.STATUS_QUEUED);
            // The article object is passed so requestDownload can find its row later with indexOf,
            // even if positions have moved.
            btnDownload.setOnClickListener(clickedView -> requestDownload(clickedView, articleInfo));

            // position is the bind-time index, which analytics receives with the article.
            holder.itemView.setOnClickListener(clickedView ->
                    mPresenter.sendAnalyticsSearchItemClicked(clickedView.getContext(), position, articleInfo));
            holder.itemView.setOnLongClickListener(clickedView -> {
                // For any other status, returning false leaves the long press unhandled by this
                // listener.
                if (downloadStatus != DownloadConstants.STATUS_DOWNLOADED) {
                    return false;
                }
                // The bind-time position travels in the delete model so mDeleteObserver can redraw
                // that row.
                mPresenter.handleArticleDeleteOperation(articleInfo, mDeleteObserver, position);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mArticles.size();
        }
    };

    private SingleObserver<List<ArticleInfo>> mSearchResultsObserver = new SingleObserver<List<ArticleInfo>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<ArticleInfo> articles) {
            // Clearing and refilling keeps the same list instance the adapter reads, so
            // notifyDataSetChanged redraws from the new contents.
            mArticles.clear();
            mArticles.addAll(articles);
            mAdapter.notifyDataSetChanged();
            // E.g. zero results show the message, and one or more hide it.
            mTvMessage.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
            // Uses mSearchText, the text that loadSearchResults also put on the navigation model.
            mPresenter.sendAnalyticsSearchOccurred(requireContext(), mSearchText, articles.size());
            mPresenter.startDownloadArticlesAbstract(articles);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mSearchResultsObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    private SingleObserver<ArticleInfo> mDownloadObserver = new SingleObserver<ArticleInfo>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleInfo downloadedArticle) {
            // Downloads of other content arrive as an ArticleInfo without id.
            if (StringUtils.isBlank(downloadedArticle.getArticleInfoId())) {
                return;
            }
            // Every row is checked rather than stopping at the first match, so duplicate rows of
            // the same article all take the new status, and each match is redrawn on its own.
            for (int i = 0; i < mArticles.size(); i++) {
                if (downloadedArticle.getArticleInfoId().equals(mArticles.get(i).getArticleInfoId())) {
                    mArticles.get(i).setDownloadStatus(downloadedArticle.getDownloadStatus());
                    mAdapter.notifyItemChanged(i);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mDownloadObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    private SingleObserver<SearchArticleDeleteModel> mDeleteObserver = new SingleObserver<SearchArticleDeleteModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(SearchArticleDeleteModel searchArticleDeleteModel) {
            // Code 1: the content was deleted, so the row offers the download again.
            if (searchArticleDeleteModel.getDeleteResponseCode() == 1) {
                // The status is set before the redraw, so the rebind shows the download label and
                // enables the button again; any other response code leaves the row as it is.
                searchArticleDeleteModel.getArticleInfo().setDownloadStatus(DownloadConstants.STATUS_NOT_DOWNLOADED);
                mAdapter.notifyItemChanged(searchArticleDeleteModel.getAdapterViewPosition());
                mPresenter.sendAnalyticsArticleDelete(requireContext(), searchArticleDeleteModel.getArticleInfo());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    private SingleObserver<Map<String, ArticleInfo>> mUpdateObserver = new SingleObserver<Map<String, ArticleInfo>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Map<String, ArticleInfo> updatedArticles) {
            // Rows are matched by article id; rows missing from the map keep their current values.
            for (final ArticleInfo articleInfo : mArticles) {
                final ArticleInfo updatedArticle = updatedArticles.get(articleInfo.getArticleInfoId());
                if (updatedArticle != null) {
                    articleInfo.setDownloadStatus(updatedArticle.getDownloadStatus());
                    articleInfo.setNotesCount(updatedArticle.getNotesCount());
                    articleInfo.setArticleBookmarked(updatedArticle.isArticleBookmarked());
                }
            }
            // One full redraw after every row is patched, since any number of rows may have
            // changed.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mUpdateObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    /* The login dialog's "Log in" asks the search screen to open the login screen. */
    private CustomDialog.OnDialogButtonClickListener mLoginDialogListener = accessParameters -> {
        // The search screen sets this listener and it may still be null, in which case the button
        // does nothing.
        if (mSearchFragmentInteractionListener != null) {
            // requireView() throws if the view is gone when the dialog button is pressed.
            mSearchFragmentInteractionListener.onOpenLoginScreen(requireView());
        }
    };

    /**
     * Creates the results fragment of a search scope.
     *
     * @param searchChildNavigationModel - Instance of {@code SearchChildNavigationModel} specifies the scope.
     *
     * @return A new instance of {@code SearchChildFragment}.
     */
    public static SearchChildFragment newInstance(final SearchChildNavigationModel searchChildNavigationModel) {
        // The scope travels as a Serializable argument, so it is restored with the fragment when
        // the system recreates it.
        final SearchChildFragment fragment = new SearchChildFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_SEARCH_CHILD_NAVIGATION_MODEL, searchChildNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SearchChildPresenter(getActivity());
        // The presenter keeps the scope model; loadSearchResults later writes the search text into
        // it.
        mPresenter.setSearchChildNavigationModel(
                (SearchChildNavigationModel) requireArguments().getSerializable(ARG_SEARCH_CHILD_NAVIGATION_MODEL));
        // Paired with the unregister call in onDestroy.
        mPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_child, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvMessage = view.findViewById(R.id.fragment_search_child_tv_message);
        // The message text depends on the scope and comes from the presenter.
        mTvMessage.setText(mPresenter.getTabNameForError());
        final RecyclerView rvResults = view.findViewById(R.id.fragment_search_child_rv_results);
        rvResults.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvResults.setAdapter(mAdapter);
        // A search made before the view existed was only stored and runs now; blank text means no
        // search has been made yet, so nothing is queried.
        if (StringUtils.isNotBlank(mSearchText)) {
            loadSearchResults();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the pending subscriptions drops results that arrive after the views they would
        // update are gone.
        mCompositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requireContext() still works here because onDestroy runs before the fragment detaches.
        mPresenter.unregisterDownloadActionChangeListener(requireContext());
    }

    /**
     * Searches this scope for the text: now if the view exists, otherwise once it is created.
     *
     * @param searchText - Text to search.
     */
    public void search(final String searchText) {
        mSearchText = searchText;
        if (getView() != null) {
            loadSearchResults();
        }
    }

    /**
     * Refreshes the download status, notes and bookmarks of the shown results.
     */
    public void updateSearchChildScreen() {
        // With no rows shown there is nothing to refresh, so the database round trip is skipped.
        if (mArticles.isEmpty()) {
            return;
        }
        // A copy is passed so the presenter works on a snapshot while mArticles can change on the
        // main thread; the result comes back as a map keyed by article id.
        mPresenter.updateSearchChildScreen(new ArrayList<>(mArticles))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mUpdateObserver);
    }

    private void loadSearchResults() {
        // The text is written into the scope model the presenter queries with, so this must come
        // before getSearchDataFromDb.
        mPresenter.getSearchChildNavigationModel().setSearchText(mSearchText);
        // The query runs on the io scheduler, and the result is delivered on the main thread,
        // where the adapter is updated.
        mPresenter.getSearchDataFromDb()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mSearchResultsObserver);
    }

    /**
     * Checks the access to the article, then queues the download of its full text, or shows the
     * login dialog when access is refused.
     *
     * @param clickedView - The download button.
     * @param articleInfo - The article of the row.
     */
    private void requestDownload(final View clickedView, final ArticleInfo articleInfo) {
        // Without a journal id of its own, the article takes the one of the search scope.
        mPresenter.setSelectedJournalId(articleInfo.getJournalId() > 0 ? Integer.toString(articleInfo.getJournalId()) : null);
        // Each tap gets a fresh observer bound to its own button and article; its disposable joins
        // the composite like the others.
        mPresenter.requestArticleDownloadWithAccessCheck(clickedView, articleInfo.getIssuePii(), articleInfo.getArticleInfoId(),
                new SingleObserver<AccessParameters>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(AccessParameters accessParameters) {
                        // When access is refused, the flow ends here; the dialog's log-in button
                        // goes through mLoginDialogListener to the search screen.
                        if (!accessParameters.isAccessGranted) {
                            mPresenter.displayLoginDialog(requireActivity(), clickedView, accessParameters, mLoginDialogListener);
                            return;
                        }
                        // The article id serves as the PII: it names the target file, its hashCode
                        // is passed as the int argument, and it fills both string arguments; equal
                        // ids always give the same hash.
                        final String articlePii = articleInfo.getArticleInfoId();
                        mPresenter.downloadArticle(
                                DownloadUtils.getArticleFilePath(requireContext(), articleInfo.getJournalISSN(), articlePii),
                                articlePii.hashCode(), articlePii, articlePii);
                        // The row is marked queued at once, so the button disables without waiting
                        // for a download event; a later event for the same id overwrites this
                        // status.
                        articleInfo.setDownloadStatus(DownloadConstants.STATUS_QUEUED);
                        // The position is looked up now because rows may have moved since the tap;
                        // indexOf compares with equals, which is identity unless ArticleInfo
                        // overrides it.
                        mAdapter.notifyItemChanged(mArticles.indexOf(articleInfo));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on the access check in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                    }
                });
    }
}
