/*
 * Fetches the content-innovation widget list through the client from ContentInnovationServiceUtils
 * and delivers it as a single RxJava result. Request headers come from the shared utility headers,
 * with one encrypted "arttype" header added only when the ftext flag is set. The network call runs
 * on the IO scheduler and the result is emitted on the computation scheduler.
 */
package com.valronor.gmr.jat.jacs.api.ci.service.impl;

import android.content.Context;

import com.valronor.gmr.jat.jacs.api.ServiceUtils;
import com.valronor.gmr.jat.jacs.api.ci.ContentInnovationServiceUtils;
import com.valronor.gmr.jat.jacs.api.ci.service.ContentInnovationService;
import com.valronor.gmr.jat.jacs.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.Map;

public class ContentInnovationServiceImpl implements ContentInnovationService {

	private static final String FTEXT_MODULE = "ftext";
	private static final String FTEXT_KEY = "YOUR_ENCRYPTION_KEY";
	private static final String FTEXT_HEADER = "arttype";

	private Map<String, String> getWidgetListClientHeaders(Context context, boolean isFtextModuleUsed) {
		// The map returned here is changed in place below, so getHeaders must hand back a mutable
		// map.
		final Map<String, String> headersMap = ContentInnovationServiceUtils.getHeaders(context);
		if (isFtextModuleUsed) {
			// The header value is ServiceUtils.encryptString of the module name with the key
			// constant, trimmed so no surrounding whitespace is sent in the header.
			headersMap.put(FTEXT_HEADER, ServiceUtils.encryptString(FTEXT_MODULE, FTEXT_KEY).trim());
		}
		return headersMap;
	}

	@Override
	public Single<ContentInnovationResponseBean> process(
			final Context context, final String appShortCode, final String lastRunTime, boolean isFtextModuleUsed) {
		// Headers are built once, when process is called, not when the Single is subscribed.
		// Subscribers get the response on a computation thread, so UI work must switch threads
		// itself.
		return ContentInnovationServiceUtils.getContentInnovationClient(context)
				.getCiWidgetList(appShortCode, lastRunTime, getWidgetListClientHeaders(context, isFtextModuleUsed))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new Function<ContentInnovationResponseBean, SingleSource<ContentInnovationResponseBean>>() {
					@Override
					public SingleSource<ContentInnovationResponseBean> apply(ContentInnovationResponseBean contentInnovationResponseBean) throws Exception {
						// Emits the same response bean unchanged.
						return Single.just(contentInnovationResponseBean);
					}
				});
	}
}
