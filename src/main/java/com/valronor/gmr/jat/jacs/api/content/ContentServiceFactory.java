/*
 * Central factory that maps each content-service interface to its implementation. Callers depend
 * only on the interface types, and every getter builds a new instance on each call, so the factory
 * keeps no state and no instances are shared between callers.
 */
package com.valronor.gmr.jat.jacs.api.content;

import com.valronor.gmr.jat.jacs.api.content.announcement.AnnouncementService;
import com.valronor.gmr.jat.jacs.api.content.announcement.impl.AnnouncementServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.download.DownloadArticlePdfService;
import com.valronor.gmr.jat.jacs.api.content.download.content.ContentDownloadService;
import com.valronor.gmr.jat.jacs.api.content.download.content.impl.ContentDownloadServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.download.impl.DownloadArticlePdfServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.feed.FeedAppService;
import com.valronor.gmr.jat.jacs.api.content.feed.FeedEntriesService;
import com.valronor.gmr.jat.jacs.api.content.feed.FeedJournalService;
import com.valronor.gmr.jat.jacs.api.content.feed.impl.FeedAppServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.feed.impl.FeedEntriesServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.feed.impl.FeedJournalServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.AIPArticleListService;
import com.valronor.gmr.jat.jacs.api.content.metadata.AIPArticleService;
import com.valronor.gmr.jat.jacs.api.content.metadata.AppService;
import com.valronor.gmr.jat.jacs.api.content.metadata.IssueArticleListService;
import com.valronor.gmr.jat.jacs.api.content.metadata.IssueArticleService;
import com.valronor.gmr.jat.jacs.api.content.metadata.IssueListService;
import com.valronor.gmr.jat.jacs.api.content.metadata.JournalService;
import com.valronor.gmr.jat.jacs.api.content.metadata.TopArticlesService;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.AIPArticleListServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.AIPArticleServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.IssueArticleListServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.IssueArticleServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.IssueListServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.JournalServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.TopArticlesServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.metadata.impl.app.AppServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.openaccess.OALicenseService;
import com.valronor.gmr.jat.jacs.api.content.openaccess.OAListService;
import com.valronor.gmr.jat.jacs.api.content.openaccess.impl.oalicense.OALicenseServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.openaccess.impl.oalist.OAListServiceImpl;
import com.valronor.gmr.jat.jacs.api.content.support.SupportService;
import com.valronor.gmr.jat.jacs.api.content.support.impl.SupportServiceImpl;

/**
 * Abstract and made only of static methods, so it is used through the class and never as an
 * object.
 */
public abstract class ContentServiceFactory {

	// Public Methods

	public static AppService getAppMetadataService() {
		// Builds AppServiceImpl, which lives in the metadata.impl.app package rather than directly
		// in metadata.impl.
		return new AppServiceImpl();
	}

	public static TopArticlesService getTopArticlesService() {
		// Serves the most-read article list, matching the mostread endpoint in ContentClient.
		return new TopArticlesServiceImpl();
	}

	public static IssueArticleService getIssueArticleService() {
		// Single article inside an issue, while the next getter serves the whole article list of
		// an issue.
		return new IssueArticleServiceImpl();
	}

	public static IssueArticleListService getIssueArticleListService() {
		return new IssueArticleListServiceImpl();
	}

	public static AIPArticleService getAIPArticleService() {
		// Single AIP article by PII, paired with the list service just below.
		return new AIPArticleServiceImpl();
	}

	public static AIPArticleListService getAIPArticleListService() {
		return new AIPArticleListServiceImpl();
	}

	public static IssueListService getIssueListService() {
		// List of issues for a journal, from the lastmodified-filtered issue list endpoint.
		return new IssueListServiceImpl();
	}

	public static ContentDownloadService getContentDownloadService() {
		// Content download service from the download.content package, separate from the article
		// PDF service further down.
		return new ContentDownloadServiceImpl();
	}

	public static FeedAppService getFeedAppService() {
		// App-level feed, with the journal feed and feed entries getters that follow.
		return new FeedAppServiceImpl();
	}

	public static FeedJournalService getFeedJournalService() {
		return new FeedJournalServiceImpl();
	}

	public static FeedEntriesService getFeedEntriesService() {
		return new FeedEntriesServiceImpl();
	}

	public static DownloadArticlePdfService getDownloadArticlePdfService() {
		// Article PDF downloads, which use the issn/fileName download path.
		return new DownloadArticlePdfServiceImpl();
	}

	public static JournalService getJournalService() {
		// Journal metadata by ISSN and app short code.
		return new JournalServiceImpl();
	}

	public static AnnouncementService getAnnouncementService() {
		return new AnnouncementServiceImpl();
	}

	public static OALicenseService getOALicenseService() {
		// Open-access licence list, keyed only by last run time.
		return new OALicenseServiceImpl();
	}

	public static SupportService getSupportService() {
		return new SupportServiceImpl();
	}

	public static OAListService getOAListService() {
		// Open-access list, which ContentClient returns as a raw streamed response.
		return new OAListServiceImpl();
	}
}
