package com.valronor.gmr.jat.jacs.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.AppBaseActivity;
import com.valronor.gmr.jat.jacs.download.ContentDownloadUtility;
import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.model.ContentDownloadNavigationModel;
import com.valronor.gmr.jat.jacs.download.view.ContentDownloadActivity;
import com.valronor.gmr.jat.jacs.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.jat.jacs.utils.UIUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import org.apache.commons.lang3.StringUtils;

/**
 * This class act as presenter between model and {@link AppBaseActivity}.
 */

public class AppBaseActivityPresenter {

    private String toolbarMenuItemColor;
    private String journalIssn;

    private Context mContext;
    private int previousBadgeCount = 0;

    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {

        @Override
        public void onDownloadingUpdateBadge(int badgeCount) {
            // A count equal to the last one forwarded is ignored. Because previousBadgeCount
            // starts at 0, an initial count of 0 never reaches the activity.
            if (previousBadgeCount == badgeCount) {
                return;
            }
            previousBadgeCount = badgeCount;
            ((AppBaseActivity) mContext).updateDownloadBadge(badgeCount);
        }

        @Override
        public void onDownloadCompleted(DownloadInfo downloadInfo) {

        }

        @Override
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {

        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {

        }
    };

    /**
     * mContext must be an AppBaseActivity, because the badge update and the downloads screen cast
     * it. The download receiver is registered here, so every instance needs a matching unregister
     * call.
     */
    public AppBaseActivityPresenter(Context mContext) {
        this.mContext = mContext;
        registerDownloadActionChangeListener();
    }

    /**
     * This method will return count asynchronously.
     *
     * @return Single emitting the pending download count.
     */
    public Single<Integer> getPendingDownloadCount() {
        // The pending count is computed on subscription, on a new thread. It becomes the last
        // count, so that the next broadcast is compared with what the badge shows.
        return Single.fromCallable(() -> ContentDownloadUtility.getInstance().getSequentialTotalPendingDownloadCount(mContext)).subscribeOn(Schedulers.newThread())
                .doOnSuccess(count -> previousBadgeCount = count);
    }

    public String getToolbarMenuItemColor() {
        return toolbarMenuItemColor;
    }

    /**
     * <p>
     * This will be used to set the Toolbar menu item color.
     * </p>
     *
     * @param toolbarMenuItemColor The color as a hex string.
     */
    private void setToolbarMenuItemColor(String toolbarMenuItemColor) {
        this.toolbarMenuItemColor = toolbarMenuItemColor;
    }

    /**
     * <p>
     * Opens the downloads screen for the current journal.
     * </p>
     */
    public void onOpenDownloadSection() {
        ContentDownloadNavigationModel contentDownloadNavigationModel = new ContentDownloadNavigationModel(getJournalIssn());
        Intent intent = new Intent(mContext, ContentDownloadActivity.class);
        // The request code comes from resources so that the activity can match the result returned
        // by the downloads screen.
        intent.putExtra(mContext.getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL), contentDownloadNavigationModel);
        ((AppBaseActivity) mContext).startActivityForResult(intent, mContext.getResources().getInteger(R.integer.REQUEST_DOWNLOADS_SCREEN));
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void unregisterDownloadActionChangeListener(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Register a receiver for detecting download started and completed.
     */
    public void registerDownloadActionChangeListener() {
        IntentFilter filter = new IntentFilter();
        // The same receiver handles all three actions, and the listener above reacts only to badge
        // count updates.
        filter.addAction("com.valronor.gmr.jat.jacs.ACTION_DOWNLOADINGRECEIVER");
        filter.addAction("com.valronor.gmr.jat.jacs.ACTION_DOWNLOAD_DETAILS");
        filter.addAction("com.valronor.gmr.jat.jacs.downloadingbroadcast");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        // The receiver is registered against the application context rather than the activity.
        // unregisterDownloadActionChangeListener releases only the receiver stored by the latest
        // call.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, filter);
    }

    public void setData(String journalIssn, String toolbarMenuItemColor) {
        setJournalIssn(journalIssn);

        if (StringUtils.isEmpty(toolbarMenuItemColor)) { //if it's empty use the default menu item color
            toolbarMenuItemColor = UIUtils.getHexStringColor(mContext, R.color.colorToolBarMenuItem);
        }
        setToolbarMenuItemColor(toolbarMenuItemColor);
    }
}
