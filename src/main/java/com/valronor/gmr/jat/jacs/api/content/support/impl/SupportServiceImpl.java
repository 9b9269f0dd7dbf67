/*
 * Fetches the society's support email and phone once, fire-and-forget, on the io scheduler and
 * saves both through JBSMSharedPreference. The subscription is discarded, so the call cannot be
 * awaited or cancelled. Failures only reach the log.
 */
package com.valronor.gmr.jat.jacs.api.content.support.impl;

import android.content.Context;
import android.util.Log;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.support.SupportService;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;

public class SupportServiceImpl implements SupportService {

    /**
     * Fetches the support contacts in the background and keeps them in the preferences.
     */
    @Override
    public void process(final Context context) {
        ContentServiceUtils.getClient(context)
                .getSupportInfo(AppUtils.getSocietyName(context), null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .subscribe(supportInfo -> JBSMSharedPreference.INSTANCE.saveSupportInfo(context,
                        supportInfo.getSupportEmail(), supportInfo.getSupportPhone()),
                        e -> Log.e(getClass().getSimpleName(), "Support info not fetched: " + e.getMessage()));
    }
}
