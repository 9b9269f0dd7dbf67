/*
 * Builds the content-service Retrofit client and the default request headers that every
 * ContentClient call takes.
 */
package com.valronor.gmr.jat.jacs.api.content;

import android.content.Context;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.retrofit.RestClientFactory;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ContentServiceUtils {
	public static ContentClient getClient(Context context) {
		// The base URL comes from the ContentDownloadHelper singleton, and the application context
		// is passed in so the client does not hold on to an activity.
		return RestClientFactory.buildClient(
				ContentClient.class,
				ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context),
				context.getApplicationContext());
	}

	public static Map<String, String> getHeaders(Context context) {
		// Each call returns a new mutable map sized for its three entries, so callers can add
		// their own headers without affecting other requests.
		final Map<String, String> headersMap = new HashMap<>(3);
		headersMap.put("User-Agent", AppUtils.getAppTagForLog(context.getApplicationContext()));
		headersMap.put("consumerid", context.getString(R.string.content_consumer_id));
		headersMap.put("appid", AppUtils.getSocietyName(context));
		return headersMap;
	}
}
