package com.valronor.gmr.jat.jacs.api.ci.service.impl;

import android.content.Context;

import com.valronor.gmr.jat.jacs.api.ServiceUtils;
import com.valronor.gmr.jat.jacs.api.ci.ContentInnovationServiceUtils;
import com.valronor.gmr.jat.jacs.api.ci.service.ContentInnovationService;
import com.valronor.gmr.jat.jacs.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.c0.o;
import io.reactivex.g0.b_2;
import io.reactivex.w;
import io.reactivex.z;

import java.util.Map;

public class ContentInnovationServiceImpl implements ContentInnovationService {

	private static final String FTEXT_MODULE = "ftext";
	private static final String FTEXT_KEY = "YOUR_ENCRYPTION_KEY";
	private static final String FTEXT_HEADER = "arttype";

	/**
	 * Builds the headers for the widget list request, adding the arttype header only when the
	 * ftext module is used.
	 */
	private Map<String, String> getWidgetListClientHeaders(Context context, boolean isFtextModuleUsed) {
		// getHeaders must return a mutable map, because the ftext header is added to it in place.
		final Map<String, String> headersMap = ContentInnovationServiceUtils.getHeaders(context);
		if (isFtextModuleUsed) {
			// The encrypted module name is trimmed so no leading or trailing whitespace ends up in
			// the header value.
			headersMap.put(FTEXT_HEADER, ServiceUtils.encryptString(FTEXT_MODULE, FTEXT_KEY).trim());
		}
		return headersMap;
	}

	@Override
	public w<ContentInnovationResponseBean> process(
			final Context context, final String appShortCode, final String lastRunTime, boolean isFtextModuleUsed) {
		// Headers are built again on every call, so the ftext flag affects only this request.
		return ContentInnovationServiceUtils.getContentInnovationClient(context)
				.getCiWidgetList(appShortCode, lastRunTime, getWidgetListClientHeaders(context, isFtextModuleUsed))
				.b(b_2.b())
				.a(b_2.a())
				.a(new o<ContentInnovationResponseBean, z<ContentInnovationResponseBean>>() {
					@Override
					public z<ContentInnovationResponseBean> apply(ContentInnovationResponseBean contentInnovationResponseBean) throws Exception {
						return w.a(contentInnovationResponseBean);
					}
				});
	}
}
