package com.valronor.gmr.jat.jacs.api.content.announcement;

import android.content.Context;

/**
 * The announcements of the app.
 */
public interface AnnouncementService {
    void process(Context context);
}
