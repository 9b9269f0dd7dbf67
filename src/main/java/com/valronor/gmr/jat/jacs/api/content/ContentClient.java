/*
 * Retrofit interface for the content service, relative to the base URL chosen in
 * ContentServiceUtils.getClient. It covers file downloads, app, journal, issue and article
 * metadata, segmentation tags, feeds, announcements, open-access data and support info. Each call
 * takes a header map, normally from ContentServiceUtils.getHeaders, and returns an RxJava Single.
 * Methods returning Response<ResponseBody> emit the raw response even for non-2xx status codes, so
 * callers must check the status themselves.
 */
package com.valronor.gmr.jat.jacs.api.content;

import com.valronor.gmr.jat.jacs.api.content.openaccess.impl.oalicense.OaLicenseResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.bean.model.response.AipArticleResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.AipSectionResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.AnnouncementResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.IssueArticleResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.IssueResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.SupportInfoResponseBean;
import com.valronor.gmr.jat.jacs.bean.model.response.TopArticlesResponseBean;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertResponseBean;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertRssModel;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface ContentClient {

	@Streaming
	@GET("{fileName}")
	Single<ResponseBody> downloadFile(
			@Path(value = "fileName", encoded = true) String fileName, @HeaderMap Map<String, String> headers);

	/**
	 * Unlike the overload above, both path values are URL-encoded here, so a slash in fileName is
	 * escaped rather than treated as a path separator.
	 */
	@Streaming
	@GET("download/article/{issn}/{fileName}")
	Single<ResponseBody> downloadFile(
			@Path("issn") String issn, @Path("fileName") String fileName, @HeaderMap Map<String, String> headers);

	@GET("metadata/app/{appshortcode}")
	Single<AppDataResponseBean> getAppData(@Path("appshortcode") String appShortCode, @HeaderMap Map<String, String> headers);

	@GET("metadata/article/list/mostread/{issn}")
	Single<TopArticlesResponseBean> getTopArticleList(@Path("issn") String issn, @HeaderMap Map<String, String> headers);

	@GET("metadata/article/{issn}/{issuepii}/{articlepii}")
	Single<IssueArticleResponseBean> getIssueArticle(
			@Path("issn") String issn, @Path("issuepii") String issuepii, @Path("articlepii") String articlepii,
			@HeaderMap Map<String, String> headers);

	@GET("metadata/issue/{issn}/{issuepii}")
	Single<IssueResponseBean> getArticlesListWithIssue(
			@Path("issn") String issn, @Path("issuepii") String issuepii, @HeaderMap Map<String, String> headers);

	@GET("metadata/article/{issn}/{articlepii}")
	Single<AipArticleResponseBean> getAipArticle(
			@Path("issn") String issn, @Path("articlepii") String articlepii, @HeaderMap Map<String, String> headers);

	/**
	 * Retrofit leaves out a query parameter whose value is null, so passing null for lastmodified
	 * requests the list with no timestamp filter.
	 */
	@GET("metadata/article/list/{issn}")
	Single<AipSectionResponseBean> getAipArticlesList(
			@Path("issn") String issn, @Query("lastmodified") String lastmodifiedTimestamp,
			@HeaderMap Map<String, String> headers);

	/**
	 * These fixed headers are sent together with the entries of the header map. The tags string is
	 * posted as the request body.
	 */
	@Headers({"Content-Type: application/json", "CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000"})
	@POST("segmentation/tags/{appId}")
	Single<Response<ResponseBody>> setTags(
			@Path("appId") String appid, @Body String tags, @HeaderMap Map<String, String> headers);

	/**
	 * Streamed and wrapped in Response, so the caller gets the status code and must close the
	 * body.
	 */
	@GET("metadata/issue/list/{issn}")
	@Streaming
	Single<Response<ResponseBody>> getIssueList(
		@Path("issn") String issn, @Query("lastmodified") String lastmodifiedTimestamp,
		@HeaderMap Map<String, String> headers);

	@GET("feed/app/{appshortcode}")
	Single<MedicalAlertResponseBean> getAppMedicalAlerts(@Path("appshortcode") String appShortCode,
							@Query("lastruntime") String lastRunTime,
							@HeaderMap Map<String, String> headers);

	@GET("feed/journal/{issn}")
	Single<MedicalAlertResponseBean> getJournalMedicalAlerts(@Path("issn") String issn,
							    @Query("lastruntime") String lastRunTime,
							    @HeaderMap Map<String, String> headers);

	/**
	 * Shares its path with getRssEntriesWithLimit and differs only in query parameters: this one
	 * pages by insertion time, the other by limit and offset.
	 */
	@GET("feed/entries/{feedId}")
	Single<MedicalAlertRssModel> getRssEntriesWithoutLimit(@Path("feedId") long feedId,
							  @Query("latestinsertedtime") long latestinsertedtime,
							  @HeaderMap Map<String, String> headers);

	@GET("feed/entries/{feedId}")
	Single<MedicalAlertRssModel> getRssEntriesWithLimit(@Path("feedId") long feedId,
						       @Query("limit") int limit,
						       @Query("offset") int offset,
						       @HeaderMap Map<String, String> headers);

	@GET("metadata/journal/{issn}/{appshortcode}")
	Single<JournalBean> getJournal(@Path("issn") String issn, @Path("appshortcode") String appshortcode,
				  @HeaderMap Map<String, String> headers);

	@GET("announcement/list/{appshortcode}")
	Single<AnnouncementResponseBean> getAnnouncement(@Path("appshortcode") String appShortCode,
						    @Query("lastruntime") String lastRunTime,
						    @HeaderMap Map<String, String> headers);

	@GET("openaccess/license/list")
	Single<OaLicenseResponseBean> getOALicense(@Query("lastruntime") String lastRunTime,
					      @HeaderMap Map<String, String> headers);

	/**
	 * The platform segment is the fixed literal "android" in the path.
	 */
	@GET("support/info/{appshortcode}/android")
	Single<SupportInfoResponseBean> getSupportInfo(@Path("appshortcode") String appShortCode,
						    @Query("lastruntime") String lastRunTime,
						    @HeaderMap Map<String, String> headers);

	/**
	 * Same raw streamed form as getIssueList, keyed by app short code and last run time.
	 */
	@GET("openaccess/list/{appshortcode}")
	@Streaming
	Single<Response<ResponseBody>> getOAListResponse(@Path("appshortcode") String appshortcode,
	                                                 @Query("lastruntime") String lastRunTime,
	                                                 @HeaderMap Map<String, String> headers);
}
