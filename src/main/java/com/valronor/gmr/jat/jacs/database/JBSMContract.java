package com.valronor.gmr.jat.jacs.database;

import android.net.Uri;

/**
 * Content URIs of the tables served by JBSMContentProvider.
 */
public final class JBSMContract {

    /**
     * Host of every URI here and the authority DatabaseQueries hands to applyBatch, so batched
     * operations reach the same provider as these URIs.
     */
    public static final String AUTHORITY = "com.valronor.gmr.jat.jacs.database.provider";

    /**
     * Every table URI is this base plus exactly one segment.
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Holds only constants, so it is never instantiated.
     */
    private JBSMContract() {
    }

    /**
     * appendPath encodes its argument, so a path holding a slash would become one escaped segment
     * rather than two.
     */
    private static Uri uri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /**
     * Each nested class's URI is built when that class is first used, which first initializes the
     * outer class and so BASE_CONTENT_URI.
     */
    public static class JournalsTable {
        public static final Uri CONTENT_URI = uri("journal");
    }

    /**
     * DatabaseQueries selects these rows by a caller-given column and keys the results by
     * article_info_id.
     */
    public static class ArticleTable {
        public static final Uri CONTENT_URI = uri("article");
    }

    public static class IssueTable {
        public static final Uri CONTENT_URI = uri("issue");
    }

    public static class FileSizeTable {
        public static final Uri CONTENT_URI = uri("file_size");
    }

    public static class ArticleMediaTypeTable {
        public static final Uri CONTENT_URI = uri("article_media_type");
    }

    /**
     * The segment is section, not the class name, so code that matches on the path must use
     * section.
     */
    public static class ArticleReferenceTable {
        public static final Uri CONTENT_URI = uri("section");
    }

    public static class HighLightObjectTable {
        public static final Uri CONTENT_URI = uri("highlight_object");
    }

    public static class AimAndScopeTable {
        public static final Uri CONTENT_URI = uri("aim_and_scope");
    }

    public static class ArticleDateTable {
        public static final Uri CONTENT_URI = uri("article_date");
    }

    /**
     * DatabaseQueries keys these rows by journal_id, with row 0 holding app-level call dates.
     */
    public static class DatesTable {
        public static final Uri CONTENT_URI = uri("dates");
    }

    public static class JournalLinkTable {
        public static final Uri CONTENT_URI = uri("journal_link");
    }

    public static class EditorsTable {
        public static final Uri CONTENT_URI = uri("editors_and_board");
    }

    /**
     * Rows are deleted per society_id before new links are inserted in one batch.
     */
    public static class SocietyLinkTable {
        public static final Uri CONTENT_URI = uri("society_link");
    }

    /**
     * Treated as a single row: all rows are deleted before each insert, and reads take only the
     * first row.
     */
    public static class ConfigTable {
        public static final Uri CONTENT_URI = uri("config");
    }

    public static class TopArticlesTable {
        public static final Uri CONTENT_URI = uri("top_articles");
    }

    public static class SearchHistoryTable {
        public static final Uri CONTENT_URI = uri("search_history");
    }

    public static class JournalThemesTable {
        public static final Uri CONTENT_URI = uri("journal_themes");
    }

    public static class AppThemeTable {
        public static final Uri CONTENT_URI = uri("app_theme");
    }

    public static class SequentialDownloadTable {
        public static final Uri CONTENT_URI = uri("sequential_download");
    }

    public static class UsersTable {
        public static final Uri CONTENT_URI = uri("users");
    }

    public static class JournalUserTable {
        public static final Uri CONTENT_URI = uri("journal_user");
    }

    public static class AnnouncementsTable {
        public static final Uri CONTENT_URI = uri("announcements");
    }

    public static class LicenseTable {
        public static final Uri CONTENT_URI = uri("license");
    }

    public static class OpenAccessTable {
        public static final Uri CONTENT_URI = uri("open_access");
    }

    public static class FeedCentralJournalTable {
        public static final Uri CONTENT_URI = uri("feed_central_journal");
    }

    public static class ParallelDownloadTable {
        public static final Uri CONTENT_URI = uri("parallel_download");
    }

    public static class PushSegmentTable {
        public static final Uri CONTENT_URI = uri("push_segment");
    }
}
