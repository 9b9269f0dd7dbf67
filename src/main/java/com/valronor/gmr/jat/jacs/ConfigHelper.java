package com.valronor.gmr.jat.jacs;

import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.app.AppConfigModel;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

/**
 * Reads the app configuration row.
 */
public class ConfigHelper {

    /**
     * The update offer of the config row; an empty model when there is no row yet.
     */
    public AppConfigModel getAppConfigData(Context context) {
        final AppConfigModel appConfigModel = new AppConfigModel();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI,
                new String[]{"update_version", "update_title", "update_description"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                appConfigModel.setUpdateVersion(cursor.getString(0));
                appConfigModel.setUpdateTitle(cursor.getString(1));
                appConfigModel.setUpdateDesc(cursor.getString(2));
            }
        }
        return appConfigModel;
    }
}
