/*
 * Receives broadcasts that carry a serialized DownloadInfo under "extra_download_info" for two
 * article actions, the issue-media-info action and the status action, and hands that info to a
 * single listener. Both actions take the same path, so before the call the info is stamped with
 * the action that delivered it. The listener can read that action back to tell the two apart.
 * Broadcasts that arrive before setDownloadStatusChangeListener is called are dropped.
 */
package com.valronor.gmr.jat.jacs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {

    /**
     * Stays null until the setter is called; each broadcast checks it before dispatching.
     */
    private OnDownloadStatusChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.jat.jacs.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener != null && downloadInfo != null) {
                // The action is written onto the info because onArticleDownload is the only
                // callback for both actions.
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.jat.jacs.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener != null && downloadInfo != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        }
    }


    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadStatusChangeListener {

        public void onArticleDownload(DownloadInfo downloadInfo);
    }
}
