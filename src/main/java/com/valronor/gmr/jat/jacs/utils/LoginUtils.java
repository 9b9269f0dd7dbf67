package com.valronor.gmr.jat.jacs.utils;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.valronor.gmr.jat.jacs.app.JBSMApplication;
import com.valronor.gmr.jat.jacs.authorization.model.UserAutzModel;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;

import java.util.List;

/**
 * Bookkeeping after a successful login.
 */
public class LoginUtils {

    /**
     * Stores the journals the user is authorized for in journal_user, replacing the rows of those
     * journals, and keeps the login's analytics info with its timestamp in the preferences.
     */
    public void saveHashMapForLoginAnalyticsInfo(List<UserAutzModel> userAutzModels, String analyticsInfo,
                                                 long timestamp) {
        final ContentResolver contentResolver = JBSMApplication.getContext().getContentResolver();
        for (final UserAutzModel userAutzModel : userAutzModels) {
            contentResolver.delete(JBSMContract.JournalUserTable.CONTENT_URI, "issn = ?",
                    new String[]{userAutzModel.getJournalIssn()});
            final ContentValues values = new ContentValues();
            values.put("issn", userAutzModel.getJournalIssn());
            values.put("access_type", userAutzModel.getAccessType());
            contentResolver.insert(JBSMContract.JournalUserTable.CONTENT_URI, values);
        }
        JBSMSharedPreference.INSTANCE.saveLoginAnalyticsInfo(JBSMApplication.getContext(), analyticsInfo, timestamp);
    }
}
