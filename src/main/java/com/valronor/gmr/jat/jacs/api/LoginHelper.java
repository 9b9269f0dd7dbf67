/*
 * Each method deletes every row of one table, users or journal_user, by passing no selection; the
 * two are separate, so a caller clearing both must call each.
 */
package com.valronor.gmr.jat.jacs.api;

import android.content.Context;

import com.valronor.gmr.jat.jacs.database.JBSMContract;

/**
 * Clears the signed-in user and the journals authorized for them.
 */
public class LoginHelper {

    public void deleteUsersTableEntries(Context context) {
        context.getContentResolver().delete(JBSMContract.UsersTable.CONTENT_URI, null, null);
    }

    public void deleteJournalUserTableEntries(Context context) {
        context.getContentResolver().delete(JBSMContract.JournalUserTable.CONTENT_URI, null, null);
    }
}
