/*
 * Declares the Retrofit call that lists the content-innovation widgets of an app, answered once as
 * a Single.
 */
package com.valronor.gmr.jat.jacs.api.ci;

import com.valronor.gmr.jat.jacs.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The content innovation service: the widgets an app shows.
 */
public interface ContentInnovationClient {

	/**
	 * Retrofit leaves lastruntime out of the query when it is null. The caller supplies the
	 * headers.
	 */
	@GET("widget/list/{appshortcode}")
	Single<ContentInnovationResponseBean> getCiWidgetList(@Path("appshortcode") String appShortCode,
							       @Query("lastruntime") String lastRunTime,
							       @HeaderMap Map<String, String> headers);
}
