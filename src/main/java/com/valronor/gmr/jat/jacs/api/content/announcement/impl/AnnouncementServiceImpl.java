/*
 * Fetches the society's announcements once, fire-and-forget, and writes each one into the
 * announcements table through the content resolver. The request runs on the io scheduler and the
 * returned subscription is discarded, so the caller cannot wait on it or cancel it. Request errors
 * only reach the log.
 */
package com.valronor.gmr.jat.jacs.api.content.announcement.impl;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.announcement.AnnouncementService;
import com.valronor.gmr.jat.jacs.bean.model.response.AnnouncementResponseBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;

public class AnnouncementServiceImpl implements AnnouncementService {

    /**
     * Fetches the announcements in the background into the announcements table. A stored
     * announcement is kept as it is, so its read state stays.
     */
    @Override
    public void process(final Context context) {
        ContentServiceUtils.getClient(context)
                .getAnnouncement(AppUtils.getSocietyName(context), null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // A missing announcement list ends the callback with nothing written. An empty
                    // list also writes nothing.
                    if (response.getAnnouncements() == null) {
                        return;
                    }
                    for (final AnnouncementResponseBean.Announcement announcement : response.getAnnouncements()) {
                        // A new ContentValues for each announcement keeps one row's values out of
                        // the next.
                        final ContentValues values = new ContentValues();
                        values.put("announcement_id", announcement.announcementId);
                        values.put("title", announcement.title);
                        values.put("description", announcement.description);
                        // Each insert is a separate provider call on the io thread, so a failure
                        // partway through leaves the earlier rows already written.
                        context.getContentResolver().insert(JBSMContract.AnnouncementsTable.CONTENT_URI, values);
                    }
                }, e -> Log.e(getClass().getSimpleName(), "Announcements not fetched: " + e.getMessage()));
    }
}
