/*
 * Downloads a journal's most-read articles, stores the issues and articles from the response in
 * the local database, and returns or reports the article list. Each network path first records the
 * response's last-modified date, then stores issues, then converts articles to ArticleInfo
 * objects. Conversion marks each article as a top article, attaches open access data and picks a
 * type. It also copies the download status, notes count and bookmark flag from rows already on the
 * device, so a refresh does not reset them. The current path returns the list read back from the
 * database through a read filter, while the deprecated paths return the converted list and store
 * it in the background.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import android.content.ContentValues;
import android.content.Context;

import com.annimon.stream.Stream;

import com.valronor.gmr.jat.jacs.api.ArticleHelper;
import com.valronor.gmr.jat.jacs.api.IssueHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.metadata.TopArticlesService;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.bean.OAInfo;
import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;
import com.valronor.gmr.jat.jacs.bean.model.ArticleMediaBean;
import com.valronor.gmr.jat.jacs.bean.model.response.TopArticlesResponseBean;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.OaUtils;
import com.valronor.gmr.jat.jacs.utils.SerialExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TopArticlesServiceImpl implements TopArticlesService {
    private final IssueHelper mIssueHelper = new IssueHelper();
    private final ArticleHelper mArticleHelper = new ArticleHelper();

    /**
     * Builds one ArticleInfo per bean in input order, running the two database lookups once for
     * the whole list instead of once per article. The saved state map is queried with the beans'
     * issue PIIs and then read by article PII, so an article keeps its state only when the
     * returned map is keyed by that article's PII.
     */
    private List<ArticleInfo> convertArticleResponseToArticleInfoList(final Context context,
                                                                      final String journalCode,
                                                                      final List<ArticleBean> articles) {
        final Map<String, OAInfo> oaInfoMap =
                OaUtils.getOaInfo(context, getArticlePIIs(articles));
        final Map<String, ArticleInfo> oldArticleInfo =
                DatabaseQueries.getArticleDownloadStatusNotesAndBookmarkCountUpdates(
                        context, getIssuePIIs(articles));
        return Stream.of(articles).map(articleBean -> {
            final ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.setJournalISSN(journalCode);
            articleInfo.setTopArticle(true);
            articleInfo.setArticleBean(articleBean);
            handleOA(oaInfoMap, articleBean, articleInfo);
            // A blank Lancet type falls back to the generic article type and leaves the section
            // color unset; a non-blank one sets both type and color from the Lancet fields.
            if (StringUtils.isBlank(articleBean.getLancetArticleType())) {
                articleInfo.setType(articleBean.getArticleType());
            } else {
                articleInfo.setSectionColor(articleBean.getLancetArticleColor());
                articleInfo.setType(articleBean.getLancetArticleType());
            }
            articleInfo.setSubType(mArticleHelper.parseAndGetArticleSubType(articleBean));

            // retain downloaded,bookmark and notes status.
            if (oldArticleInfo != null && !oldArticleInfo.isEmpty() && oldArticleInfo.containsKey(articleBean.getArticlePii())) {
                final ArticleInfo oldInfo = oldArticleInfo.get(articleBean.getArticlePii());
                if (oldInfo != null) {
                    articleInfo.setDownloadStatus(oldInfo.getDownloadStatus());
                    articleInfo.setNotesCount(oldInfo.getNotesCount());
                    articleInfo.setArticleBookmarked(oldInfo.isArticleBookmarked());
                }
            }

            // Counts are only computed when the bean flags audio or video, so otherwise they stay
            // at ArticleInfo's defaults. Media types match case-insensitively and other types are
            // ignored; for example media Audio, VIDEO and Image give an audio count of "1" and a
            // video count of "1", stored as strings.
            if (articleBean.isHasAudio() || articleBean.isHasVideo()) {
                int audioCount = 0;
                int videoCount = 0;
                for (final ArticleMediaBean articleMediaBean : articleBean.getMedias()) {
                    if ("Audio".equalsIgnoreCase(articleMediaBean.getMediaType())) {
                        audioCount++;
                    } else if ("Video".equalsIgnoreCase(articleMediaBean.getMediaType())) {
                        videoCount++;
                    }
                }
                articleInfo.setAudioCount(String.valueOf(audioCount));
                articleInfo.setVideoCount(String.valueOf(videoCount));
            }
            return articleInfo;
        }).toList();

    }

    /**
     * Stores the articles of an issue or in press under journalId, built as the most-read ones are
     * and keeping their local state.
     */
    void storeArticles(final Context context, final int journalId, final String journalCode, final List<ArticleBean> articles) {
        // A null or empty list returns without touching the database or running the lookups.
        // Unlike the network paths, this passes false as the last argument of
        // insertOrUpdateArticles.
        if (articles != null && !articles.isEmpty()) {
            mArticleHelper.insertOrUpdateArticles(context, "", convertArticleResponseToArticleInfoList(context, journalCode, articles),
                    journalId, false);
        }
    }

    /**
     * Collects article PIIs in list order for the open access lookup; duplicates and nulls pass
     * through as they are.
     */
    private List<String> getArticlePIIs(final List<ArticleBean> articleBeans) {
        return Stream.of(articleBeans)
                .map(ArticleBean::getArticlePii)
                .toList();
    }

    /**
     * Collects each article's issue PII, repeated for articles of the same issue, for the saved
     * state lookup.
     */
    private List<String> getIssuePIIs(final List<ArticleBean> articleBeans) {
        return Stream.of(articleBeans)
                .map(ArticleBean::getIssuePii)
                .toList();
    }

    /**
     * An article without an entry in the map gets a new empty OAInfo rather than null and is
     * marked as not open access; a present key sets visibility and attaches the mapped value.
     */
    private void handleOA(final Map<String, OAInfo> oaInfoMap, final ArticleBean articleBean, final ArticleInfo articleInfo) {
        if (!oaInfoMap.containsKey(articleBean.getArticlePii())) {
            articleInfo.setOaInfo(new OAInfo());
            articleInfo.setOAVisible(false);
        } else {
            articleInfo.setOAVisible(true);
            articleInfo.setOaInfo(oaInfoMap.get(articleBean.getArticlePii()));
        }
    }

    /**
     * Writes the response's last-modified value into the journal's last service call row. Both
     * transform methods call it before any emptiness check, so the date is saved even when the
     * response has no issues or articles.
     */
    private void topArticleLastModifiedDate(final Context context, final TopArticlesResponseBean topArticlesResponseBean, final int journalId) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("journal_id", journalId);
        contentValues.put("top_article_date", topArticlesResponseBean.getLastModified());
        DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, contentValues);
    }

    @Deprecated
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(
            final Context context,
            final TopArticlesResponseBean topArticlesResponseBean,
            final int journalId,
            final String journalCode,
            final Completable completable) {
        //save last servicecall date time
        topArticleLastModifiedDate(context, topArticlesResponseBean, journalId);
        // With no issues nothing else is stored and an empty list is returned, even if articles
        // were sent.
        if (topArticlesResponseBean.getIssues() == null || topArticlesResponseBean.getIssues().size() < 1) {
            return new ArrayList<>(1);
        }
        // Issues are stored before any article conversion or article write.
        mIssueHelper.insertOrUpdateIssues(context, journalId, topArticlesResponseBean.getIssues());
        if (topArticlesResponseBean.getArticles() == null || topArticlesResponseBean.getArticles().size() < 1) {
            return new ArrayList<>(1);
        }
        final List<ArticleInfo> articlesInfo = convertArticleResponseToArticleInfoList(context, journalCode, topArticlesResponseBean.getArticles());
        // The converted list is returned at once while the article write runs on the shared serial
        // article executor, so the caller may see the list before the rows exist. The given
        // completable is subscribed only after the write, which lets a caller chain work that
        // needs the stored articles.
        Completable
                .fromAction(() -> {
                    mArticleHelper.insertOrUpdateArticles(context, "", articlesInfo, journalId, true);
                    if (completable != null) {
                        completable.subscribe(AppUtils.getEmptyObserver());
                    }

                })
                .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                .subscribe(AppUtils.getEmptyObserver());
        return articlesInfo;

    }

    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateAndRetrieveDbArticleList(
            final Context context,
            final TopArticlesResponseBean topArticlesResponseBean,
            final int journalId,
            final String journalCode,
            final String readFilter) {
        //save last servicecall date time
        topArticleLastModifiedDate(context, topArticlesResponseBean, journalId);
        // Articles are stored only when the response also has issues. Whatever the response holds,
        // the result is read back from the database with readFilter, so an empty response still
        // returns the most-read articles already stored for the journal.
        if (topArticlesResponseBean.getIssues() != null && topArticlesResponseBean.getIssues().size() >= 1) {
            mIssueHelper.insertOrUpdateIssues(context, journalId, topArticlesResponseBean.getIssues());
            if (topArticlesResponseBean.getArticles() != null && topArticlesResponseBean.getArticles().size() >= 1) {
                final List<ArticleInfo> articlesInfo = convertArticleResponseToArticleInfoList(context, journalCode, topArticlesResponseBean.getArticles());
                mArticleHelper.insertOrUpdateArticles(context, "", articlesInfo, journalId, true);
            }
        }
        return mArticleHelper.getMostReadArticlesFromDb(context, journalCode, journalId, readFilter);
    }

    @Override
    public Single<List<ArticleInfo>> process(
            final Context context,
            final int journalId,
            final String journalCode,
            final String readFilter) {
        // The request runs on the IO scheduler and the conversion and database work on the
        // computation scheduler. Single.just evaluates the transform inside the flatMap lambda, so
        // an exception thrown there becomes an error of the returned Single. The caller picks the
        // thread it observes on.
        return ContentServiceUtils.getClient(context)
                .getTopArticleList(journalCode, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(response -> Single.just(
                        transformNetworkModelToArticleInfoListAndInsertOrUpdateAndRetrieveDbArticleList(
                                context,
                                response,
                                journalId,
                                journalCode,
                                readFilter)));
    }

    @Override
    @Deprecated
    public void process(final SingleObserver<List<ArticleInfo>> subscriber,
                        final Context context,
                        final int journalId,
                        final String journalCode,
                        final Completable completable) {
        // Same request and scheduling as the Single variant, but uses the deprecated transform,
        // which returns before its article write ends, and delivers the result to the subscriber
        // on the Android main thread.
        ContentServiceUtils.getClient(context)
                .getTopArticleList(journalCode, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(
                        response -> Single.just(
                                transformNetworkModelToArticleInfoListAndInsertOrUpdate(
                                        context,
                                        response,
                                        journalId,
                                        journalCode,
                                        completable)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void processForDeepLink(final Context context,
                                   final int journalId,
                                   final String journalCode,
                                   final String readFilter) {
        // Stores the response without returning it and passes no completable, so the background
        // article write has no follow-up. The chain is subscribed here with no consumer, so the
        // caller cannot observe completion or errors.
        ContentServiceUtils.getClient(context)
                .getTopArticleList(journalCode, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(topArticlesResponseBean -> {
                    transformNetworkModelToArticleInfoListAndInsertOrUpdate(
                            context,
                            topArticlesResponseBean,
                            journalId,
                            journalCode,
                            null);
                    return Completable.complete();
                })
                .subscribe();
    }
}
