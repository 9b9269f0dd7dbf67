/*
 * Routes three broadcast actions, matched ignoring case, to one OnDownloadActionListener. The
 * details action goes to onDownloadInfoUpdated. The downloading-receiver action goes to
 * onDownloadCancel or onDownloadCompleted depending on the download status. The
 * downloading-broadcast action passes a pending-download count to onDownloadingUpdateBadge. In
 * every branch the DownloadInfo is first stamped with the action that delivered it. Nothing is
 * dispatched while no listener has been set.
 */
package com.valronor.gmr.jat.jacs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;

public class DownloadActionChangeReceiver extends BroadcastReceiver {

    private OnDownloadActionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The DownloadInfo is read before the action is examined, so a broadcast without it is
        // ignored for all three actions, including the badge action that never passes the info on.
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
        if (downloadInfo == null) {
            return;
        }
        if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.jat.jacs.ACTION_DOWNLOAD_DETAILS")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.jat.jacs.ACTION_DOWNLOADINGRECEIVER")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // STATUS_CANCELLED marks a cancelled download
                if (downloadInfo.getDownloadStatus() == DownloadConstants.STATUS_CANCELLED) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    // Any other status is reported as completed.
                    listener.onDownloadCompleted(downloadInfo);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.jat.jacs.downloadingbroadcast")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // A broadcast without "extra_total_pending_download_count" reports a count of 0.
                listener.onDownloadingUpdateBadge(intent.getIntExtra("extra_total_pending_download_count",0));
            }
        }
    }

    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadActionListener {
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo);
        public void onDownloadCompleted(DownloadInfo downloadInfo);
        public void onDownloadCancel(DownloadInfo downloadInfo);
        /**
         * Receives only the pending count, not the DownloadInfo stamped just before the call.
         */
        public void onDownloadingUpdateBadge(int count);
    }
}
