/*
 * Declares one asynchronous call that fetches a content-innovation response for an app short code
 * and last run time.
 */
package com.valronor.gmr.jat.jacs.api.ci.service;

import android.content.Context;

import com.valronor.gmr.jat.jacs.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.Single;

public interface ContentInnovationService {
	Single<ContentInnovationResponseBean> process(Context context, String appShortCode, String lastRunTime, boolean ftext);
}
