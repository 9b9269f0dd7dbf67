package com.valronor.gmr.jat.jacs.utils;

import android.content.Context;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;

/**
 * App-level service calls.
 */
public abstract class ApiUtils {

    /**
     * Refreshes, in the background, the app-level data read while the app is in use: the
     * announcements and the open-access list.
     */
    public static void callAppForegroundApis(Context context) {
        ContentServiceFactory.getAnnouncementService().process(context);
        ContentServiceFactory.getOAListService().process(context);
    }
}
