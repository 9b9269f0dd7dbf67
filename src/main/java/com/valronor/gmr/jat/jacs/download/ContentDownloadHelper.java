package com.valronor.gmr.jat.jacs.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.ArticleHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentClient;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.bean.model.ArticleBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

import org.apache.commons.lang3.StringUtils;

/**
 * Downloads content-service files to the device: journal themes and branding images, app-level
 * images, article full texts (queued in sequential_download) and article abstracts. Every
 * download runs in the background; the article ones report through the download broadcasts.
 */
public class ContentDownloadHelper {
    private static final String TAG = "ContentDownloadHelper";
    private static final String ACTION_DOWNLOAD_DETAILS = "com.valronor.gmr.jat.jacs.ACTION_DOWNLOAD_DETAILS";
    private static final String ACTION_DOWNLOADING_RECEIVER = "com.valronor.gmr.jat.jacs.ACTION_DOWNLOADINGRECEIVER";
    private static final String ACTION_DOWNLOADING_BADGE = "com.valronor.gmr.jat.jacs.downloadingbroadcast";
    private static final String ACTION_DOWNLOADED_ARTICLE_STATUS = "com.valronor.gmr.jat.jacs.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String BRANDING_IMAGE = "branding.png";

    private static final ContentDownloadHelper INSTANCE = new ContentDownloadHelper();

    private ContentDownloadHelper() {
    }

    public static ContentDownloadHelper getInstance() {
        return INSTANCE;
    }

    public String getJbsmContentServicesBaseUrl(Context context) {
        return context.getString(R.string.jbsm_content_services_base_url);
    }

    /**
     * Downloads the journal's theme files, "<issn>/theme.css" and "<issn>/theme.js", into its
     * folder. The journal id is not needed: the ISSN names both.
     */
    public void startDownloadJsCss(final Context context, final String issn, final int journalId) {
        runInBackground(() -> {
            final File journalFolder = DownloadUtils.getJournalFolder(context, issn);
            downloadContentFile(context, issn, "theme.css", journalFolder);
            downloadContentFile(context, issn, "theme.js", journalFolder);
        });
    }

    /**
     * Downloads each stored journal's branding image, "<issn>/branding.png", into its folder.
     */
    public void handleJournalsBrandingImagesDownload(final Context context) {
        runInBackground(() -> {
            try (Cursor cursor = context.getContentResolver().query(
                    JBSMContract.JournalsTable.CONTENT_URI, new String[]{"issn"}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    final String issn = cursor.getString(0);
                    downloadContentFile(context, issn, BRANDING_IMAGE, DownloadUtils.getJournalFolder(context, issn));
                }
            }
        });
    }

    /**
     * Downloads the app's branding image, "app/branding.png", into "<download dir>/app".
     */
    public void startDownloadAppLevelImages(final Context context) {
        runInBackground(() -> downloadContentFile(context, "app", BRANDING_IMAGE,
                new File(DownloadConstants.getDefaultDownloadDirectory(context), "app")));
    }

    /**
     * Queues the article's full text: a QUEUED sequential_download row and a badge broadcast now,
     * then the download of "download/article/<issn>/<identifier>.pdf" to localFilePath after the
     * downloads queued before it. The caller marks the article QUEUED itself.
     *
     * @param downloadId      - Id of the queue row.
     * @param identifier      - Article pii, the name of the file on the server.
     * @param articleInfoId - Article info id whose status is updated and broadcast.
     */
    public void startDownloadSelectedArticleFullText(final Context context, final int downloadId,
                                                     final String localFilePath, final String identifier,
                                                     final String articleInfoId) {
        final String issn = getJournalIssn(context, articleInfoId);
        final ContentValues values = new ContentValues();
        values.put("download_id", downloadId);
        values.put("article_info_id", articleInfoId);
        values.put("journal_issn", issn);
        values.put("download_status", DownloadConstants.STATUS_QUEUED);
        context.getContentResolver().insert(JBSMContract.SequentialDownloadTable.CONTENT_URI, values);
        sendPendingCountBroadcast(context, new DownloadInfo(
                articleInfoId, DownloadConstants.ENTRY_TYPE_ARTICLE, DownloadConstants.STATUS_QUEUED));
        queueArticleDownload(context, downloadId, issn, identifier, articleInfoId, localFilePath);
    }

    /**
     * Fetches each article's metadata (issue article, or article in press when it has no issue
     * pii or "0"), stores its title and authors in the article's row and sends an
     * ACTION_DOWNLOAD_DETAILS broadcast for it once stored.
     */
    public void startDownloadAbstractOfSelectedArticles(final Context context, final List<ArticleInfo> articles) {
        final ContentClient client = ContentServiceUtils.getClient(context);
        final Map<String, String> headers = ContentServiceUtils.getHeaders(context);
        for (final ArticleInfo article : articles) {
            runInBackground(() -> {
                final String pii = article.getArticleInfoId();
                final String issn = getJournalIssn(context, pii);
                final String issuePii = article.getIssuePii();
                final ArticleBean fetched = StringUtils.isBlank(issuePii) || issuePii.equals("0")
                        ? client.getAipArticle(issn, pii, headers).blockingGet().getArticle()
                        : client.getIssueArticle(issn, issuePii, pii, headers).blockingGet().getArticle();
                final ContentValues values = new ContentValues();
                values.put("article_title", fetched.getArticleTitle());
                values.put("authors", fetched.getAuthors());
                context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values,
                        "article_info_id = ?", new String[]{pii});
                sendBroadcast(context, new Intent(ACTION_DOWNLOAD_DETAILS), new DownloadInfo(
                        pii, DownloadConstants.ENTRY_TYPE_ARTICLE, article.getDownloadStatus()));
            });
        }
    }

    /**
     * Queues again the downloads still QUEUED in sequential_download, e.g. those a previous run
     * did not finish.
     */
    public void resumePendingDownloads(final Context context) {
        runInBackground(() -> {
            try (Cursor cursor = context.getContentResolver().query(
                    JBSMContract.SequentialDownloadTable.CONTENT_URI,
                    new String[]{"download_id", "article_info_id", "journal_issn"},
                    "download_status = ?",
                    new String[]{Integer.toString(DownloadConstants.STATUS_QUEUED)},
                    null)) {
                while (cursor != null && cursor.moveToNext()) {
                    final String pii = cursor.getString(1);
                    final String issn = cursor.getString(2);
                    queueArticleDownload(context, cursor.getInt(0), issn, pii, pii,
                            DownloadUtils.getArticleFilePath(context, issn, pii));
                }
            }
        });
    }

    /**
     * Downloads the full text on the article executor, one download at a time. A row that is gone
     * when its turn comes (finished by an earlier request for it, or its journal removed) is
     * skipped. Afterwards the article is DOWNLOADED, or NOT_DOWNLOADED and reported CANCELLED, its
     * row is removed and the result and the new pending count are broadcast.
     */
    private void queueArticleDownload(final Context context, final int downloadId, final String issn,
                                      final String pii, final String articleInfoId, final String localFilePath) {
        Completable.fromAction(() -> {
            final String[] rowArgs = {Integer.toString(downloadId)};
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.SequentialDownloadTable.CONTENT_URI,
                    new String[]{"download_id"}, "download_id = ?", rowArgs, null)) {
                if (cursor == null || cursor.getCount() == 0) {
                    return;
                }
            }
            // Deferred, so a request that cannot be built (no ISSN stored) fails like any download.
            final boolean isDownloaded = downloadFile(Single.defer(() -> ContentServiceUtils.getClient(context)
                    .downloadFile(issn, pii + ".pdf", ContentServiceUtils.getHeaders(context))), new File(localFilePath));
            new ArticleHelper().updateArticleDownloadStatus(context, articleInfoId, isDownloaded, !isDownloaded);
            context.getContentResolver().delete(
                    JBSMContract.SequentialDownloadTable.CONTENT_URI, "download_id = ?", rowArgs);
            final DownloadInfo downloadInfo = new DownloadInfo(articleInfoId, DownloadConstants.ENTRY_TYPE_ARTICLE,
                    isDownloaded ? DownloadConstants.STATUS_DOWNLOADED : DownloadConstants.STATUS_CANCELLED);
            sendBroadcast(context, new Intent(ACTION_DOWNLOADING_RECEIVER), downloadInfo);
            sendBroadcast(context, new Intent(ACTION_DOWNLOADED_ARTICLE_STATUS), downloadInfo);
            sendPendingCountBroadcast(context, downloadInfo);
        })
                .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * The ISSN of the article's journal, or null when the article or its journal is not stored.
     */
    private String getJournalIssn(Context context, String articleInfoId) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"issn"},
                "_id = (SELECT journal_id FROM article WHERE article_info_id = ?)",
                new String[]{articleInfoId},
                null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Downloads "<serverFolder>/<fileName>" into localFolder under the same name.
     */
    private void downloadContentFile(Context context, String serverFolder, String fileName, File localFolder) {
        downloadFile(ContentServiceUtils.getClient(context).downloadFile(
                serverFolder + "/" + fileName, ContentServiceUtils.getHeaders(context)), new File(localFolder, fileName));
    }

    /**
     * Runs the request on the calling thread and writes the body to file, through a ".part" file
     * so a failed download leaves any previous file as it was. A failure is logged.
     *
     * @return whether the file was written.
     */
    private boolean downloadFile(Single<ResponseBody> request, File file) {
        final File partFile = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (ResponseBody body = request.blockingGet(); BufferedSink sink = Okio.buffer(Okio.sink(partFile))) {
            sink.writeAll(body.source());
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + file + ": " + e.getMessage());
            partFile.delete();
            return false;
        }
        return partFile.renameTo(file);
    }

    private void runInBackground(Action action) {
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Sends a download broadcast to the local receivers; every one carries "extra_download_info".
     */
    private void sendBroadcast(Context context, Intent intent, DownloadInfo downloadInfo) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                intent.addCategory(Intent.CATEGORY_DEFAULT).putExtra("extra_download_info", downloadInfo));
    }

    private void sendPendingCountBroadcast(Context context, DownloadInfo downloadInfo) {
        sendBroadcast(context, new Intent(ACTION_DOWNLOADING_BADGE).putExtra("extra_total_pending_download_count",
                ContentDownloadUtility.getInstance().getSequentialTotalPendingDownloadCount(context)), downloadInfo);
    }
}
