package com.valronor.gmr.jat.jacs.utils;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Stream;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Registers the app's journals as push segments.
 */
public class PushNotificationUtils {
    private static final PushNotificationUtils INSTANCE = new PushNotificationUtils();

    private PushNotificationUtils() {
    }

    public static PushNotificationUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the journals' ISSNs, comma-joined, as the push tags of the app (the same app id as the
     * "appid" header) in the background. Once the server accepts them they replace the stored
     * push segments (segment_id = ISSN, segment_name = journal title). On a failure the stored
     * segments stay.
     */
    public void callApiFromAppMetadataService(final Context context, final List<JournalBean> journals) {
        if (journals == null) {
            return;
        }
        final String tags = TextUtils.join(",", Stream.of(journals).map(JournalBean::getJournalIssn).toList());
        ContentServiceUtils.getClient(context)
                .setTags(AppUtils.getSocietyName(context), tags, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    context.getContentResolver().delete(JBSMContract.PushSegmentTable.CONTENT_URI, null, null);
                    for (final JournalBean journal : journals) {
                        final ContentValues values = new ContentValues();
                        values.put("segment_id", journal.getJournalIssn());
                        values.put("segment_name", journal.getJournalTitle());
                        context.getContentResolver().insert(JBSMContract.PushSegmentTable.CONTENT_URI, values);
                    }
                }, e -> Log.e(getClass().getSimpleName(), "Push tags not sent: " + e.getMessage()));
    }
}
