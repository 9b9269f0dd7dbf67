package com.valronor.gmr.jat.jacs.api.content.openaccess;

import android.content.Context;

/**
 * The open-access articles of the app.
 */
public interface OAListService {
    void process(Context context);
}
