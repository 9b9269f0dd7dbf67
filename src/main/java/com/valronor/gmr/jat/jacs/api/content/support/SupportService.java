package com.valronor.gmr.jat.jacs.api.content.support;

import android.content.Context;

/**
 * The support contacts of the app.
 */
public interface SupportService {
    void process(Context context);
}
