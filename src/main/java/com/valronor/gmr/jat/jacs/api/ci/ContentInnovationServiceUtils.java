/*
 * Builds the content-innovation client and lends it the content-service header set, so the two
 * services send the same headers.
 */
package com.valronor.gmr.jat.jacs.api.ci;

import android.content.Context;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.retrofit.RestClientFactory;

import java.util.Map;

public abstract class ContentInnovationServiceUtils {

	public static ContentInnovationClient getContentInnovationClient(Context context) {
		// A new Retrofit client is built on each call, pointed at the content-innovation base URL
		// string resource.
		return RestClientFactory.buildClient(
				ContentInnovationClient.class,
				context.getString(R.string.content_innovation_base_url),
				context.getApplicationContext());
	}

	/**
	 * The content-service headers, in a new mutable map.
	 */
	public static Map<String, String> getHeaders(Context context) {
		return ContentServiceUtils.getHeaders(context);
	}
}
