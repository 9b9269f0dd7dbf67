/*
 * Routes every read and write for the app's local SQLite database through one Android
 * ContentProvider, with each content URI naming a table or a special query. A static UriMatcher
 * turns the URI's path into an integer code, and delete, insert, update and query switch on that
 * code to pick a table name or a raw SQL path. The one piece of shared state is the DBHelper
 * obtained in onCreate; every other method opens its writable database from it. Writes notify
 * observers of the URI they were called with, and applyBatch runs a list of operations through
 * these same methods inside one transaction.
 */
package com.valronor.gmr.jat.jacs.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * ContentProvider class for JBSM Database
 */
public class JBSMContentProvider extends ContentProvider {

    /**
     * Threshold in milliseconds for slow-call logging. Only delete, insert and update measure
     * their duration; query does not.
     */
    private static final long LONG_TIME = 1000;

    /**
     * Initialising Uri Constants of Tables
     */

    private static final int JOURNALS = 10;
    /**
     * Match codes that sURIMatcher returns. They serve only as switch labels in the methods below,
     * so each value must differ from the others, but the numbers carry no meaning and need not be
     * in order.
     */
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int ARTICLES_REFERENCE = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    private static final int JOURNALS_JOIN_ISSUES = 100;
    private static final int ARTICLES_JOIN_ISSUES = 110;
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int AIP_DATE = 150;
    private static final int ISSUE_DATE = 140;
    private static final int EDITORS = 170;
    private static final int AIM_AND_SCOPE = 160;
    private static final int FILE_SIZE = 180;
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int NEW_AIP_COUNT = 240;
    private static final int HIGHLIGHT = 260;
    private static final int ANNOUNCEMENT = 270;
    private static final int NOTES = 271;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int LICENSE = 280;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int AUTHENTICATION = 281;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int OPEN_ACCESS = 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTERIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;


    /**
     * Uri matcher
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * Uri linking
     */
    static {
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "journal",
                JOURNALS);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "article",
                ARTICLES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "issue",
                ISSUES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "journal_link",
                JOURNALS_LINK);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "config", CONFIG);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "society_link",
                SOCIETY_LINK);
        // The path "section" maps to the ARTICLES_REFERENCE code, and that code in turn selects
        // the "section" table in every switch below.
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "section", ARTICLES_REFERENCE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "article_media_type",
                ARTICLES_MEDIA);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "author",
                ARTICLES_AUTHORS);
        // The join and search codes registered here appear only in query, which runs the caller's
        // selection as raw SQL for them. Sending these URIs to delete, insert or update throws
        // IllegalArgumentException.
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "ArticleJoinIssuesTbl",
                ARTICLES_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "JournalJoinIssuesTbl",
                JOURNALS_JOIN_ISSUES);
        // The whole join expression is registered as one literal path, so it matches only a URI
        // whose path is exactly this text. query answers this code by running the caller's
        // selection string, not this text.
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider",
                "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID",
                ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "article_date",
                ARTICLE_DATE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "aip_date", AIP_DATE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "issue_date", ISSUE_DATE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "aim_and_scope",
                AIM_AND_SCOPE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "editors_and_board", EDITORS);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "file_size",
                FILE_SIZE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "article_search_info",
                ARTICLE_SEARCH_INFO);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "article_search_id",
                ARTICLE_SEARCH_ID);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "article_count_media",
                ARTICLE_JOIN_MEDIA);
        // The same path is registered a second time on the next entry with
        // ARTICLE_JOIN_MEDIA_JOURNAL. query handles both codes in one branch, so the result is the
        // same whichever code the matcher returns for this path.
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "ArticleJoinJournalTbl",
                ARTICLE_JOIN_JOURNAL);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "ArticleJoinJournalTbl",
                ARTICLE_JOIN_MEDIA_JOURNAL);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "new_aip_table",
                NEW_AIP_COUNT);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "highlight_object",
                HIGHLIGHT);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "announcements",
                ANNOUNCEMENT);
        // NOTES and ACCESS_CONTROLLER are served only by query. They have no case in delete,
        // insert or update.
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "notes_additional_info",
                NOTES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "access_controller",
                ACCESS_CONTROLLER);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "license",
                LICENSE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "ArticleJoinFileSizeTbl",
                ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "AuthenticationTbl",
                AUTHENTICATION);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "top_articles",
                TOP_ARTICLES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "dates",
                DATES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "open_access",
                OPEN_ACCESS);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "feed_central_app",
                FEED_CENTRAL_APP);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "feed_entries",
                FEED_ENTERIES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "feed_central_journal",
                FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "journal_themes",
                JOURNAL_THEMES);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "app_theme",
                APP_THEME);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "search_history",
                SEARCH_HISTORY);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "users",
                USERS);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "journal_user",
                JOURNAL_USER);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "sequential_download",
                SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "parallel_download",
                PARALLEL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "push_segment",
                PUSH_SEGMENT_TABLE);
        sURIMatcher.addURI("com.valronor.gmr.jat.jacs.database.provider", "push_section",
                PUSH_SECTION_TABLE);

    }

    /**
     * Set in onCreate and read by every other method through getWritableDatabase. The platform
     * calls onCreate before any of the data methods.
     */
    private DBHelper mDbHelper;

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Opening the database here lets the transaction below cover the writes made by insert,
        // update and delete. Those methods obtain their database from the same helper while each
        // operation is applied.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final int numOperations = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        int i = 0;
        // If any operation throws, the loop stops and setTransactionSuccessful is never reached.
        // endTransaction then rolls back every write made so far in the batch.
        db.beginTransaction();
        try {
            for (; i < numOperations; i++) {
                // Each operation calls back into this provider's insert, update, delete or query.
                // It receives the results gathered so far plus its own index, so it can resolve
                // back-references to rows that earlier operations in the batch produced.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Marks the batch for commit only after every operation has returned without an
            // exception.
            db.setTransactionSuccessful();
        } finally {
            // Runs even when an operation throws, so the database is never left with an open
            // transaction.
            db.endTransaction();
        }
        // One result per operation, in the same order as the input list.
        return results;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        // Start time for the slow-call log below. It covers the table lookup, the delete and the
        // change notification.
        long startTime = System.currentTimeMillis();
        SQLiteDatabase sqlDb = mDbHelper.getWritableDatabase();
        String tablename;
        // Resolves the URI to a code that selects the table. The join, search, NOTES and
        // ACCESS_CONTROLLER codes have no case here and fall to the default.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case JOURNALS:
                tablename = "journal";
                break;
            case ARTICLES:
                tablename = "article";
                break;
            case ISSUES:
                tablename = "issue";
                break;
            case JOURNALS_LINK:
                tablename = "journal_link";
                break;
            case CONFIG:
                tablename = "config";
                break;
            case SOCIETY_LINK:
                tablename = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tablename = "section";
                break;
            case ARTICLES_MEDIA:
                tablename = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tablename = "author";
                break;
            case ARTICLE_DATE:
                tablename = "article_date";
                break;
            case EDITORS:
                tablename = "editors_and_board";
                break;
            case AIM_AND_SCOPE:
                tablename = "aim_and_scope";
                break;
            case FILE_SIZE:
                tablename = "file_size";
                break;
            case AUTHENTICATION:
                tablename = "AuthenticationTbl";
                break;
            case NEW_AIP_COUNT:
                tablename = "new_aip_table";
                break;
            case HIGHLIGHT:
                tablename = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tablename = "announcements";
                break;
            case TOP_ARTICLES:
                tablename = "top_articles";
                break;
            case LICENSE:
                tablename = "license";
                break;
            case DATES:
                tablename = "dates";
                break;
            case OPEN_ACCESS:
                tablename = "open_access";
                break;
            case FEED_CENTRAL_APP:
                tablename = "feed_central_app";
                break;
            case FEED_ENTERIES:
                tablename = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                tablename = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                tablename = "journal_themes";
                break;
            case APP_THEME:
                tablename = "app_theme";
                break;
            case SEARCH_HISTORY:
                tablename = "search_history";
                break;
            case USERS:
                tablename = "users";
                break;
            case JOURNAL_USER:
                tablename = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tablename = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tablename = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tablename = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tablename = "push_section";
                break;

            default:
                // Unknown and read-only URIs fail loudly here, unlike query, which catches the
                // exception and returns null.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // selection and selectionArgs go straight to SQLite as the WHERE clause and its bound
        // values. A null selection removes every row in the table, and the returned count reflects
        // that.
        int rowsDeleted = sqlDb.delete(tablename, selection, selectionArgs);
        // notify all listeners of changes
        getContext().getContentResolver().notifyChange(uri, null);

        // For example, with startTime = 10000 and a current time of 11500, the 1500 ms elapsed
        // exceeds LONG_TIME (1000), so both log lines are written. Exactly 1000 ms is not logged.
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            // The Exception is created only to capture the current stack trace for the log. It is
            // never thrown.
            Exception s = new Exception();
            Log.d("DbDebug", "Long executing delete, took " + (System.currentTimeMillis() - startTime)
                    + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: "
                    + uriType, s);

        }
        // Number of rows SQLite reports as removed.
        return rowsDeleted;

    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI. Callers that need a type from
        // ContentResolver.getType get null for every path here.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Start time for the slow-call log at the end of insert.
        long startTime = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        String tablename;
        long rowId;
        // Rows are replaced on conflict, except for the tables that keep the existing row
        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        // Fetched before the switch. An unknown URI therefore still opens the database before the
        // IllegalArgumentException is thrown.
        SQLiteDatabase sqlDb = mDbHelper.getWritableDatabase();
        switch (uriType) {
            case JOURNALS:
                tablename = "journal";
                break;
            case ARTICLES:
                tablename = "article";
                // With CONFLICT_IGNORE, a row that would violate a uniqueness constraint is
                // skipped, and the existing article row stays unchanged instead of being replaced.
                conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
                break;
            case ISSUES:
                tablename = "issue";
                break;
            case JOURNALS_LINK:
                tablename = "journal_link";
                break;
            case CONFIG:
                tablename = "config";
                break;
            case SOCIETY_LINK:
                tablename = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tablename = "section";
                break;
            case ARTICLES_MEDIA:
                tablename = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tablename = "author";
                break;
            case ARTICLE_DATE:
                tablename = "article_date";
                break;
            case EDITORS:
                tablename = "editors_and_board";
                break;
            case AIM_AND_SCOPE:
                tablename = "aim_and_scope";
                break;
            case FILE_SIZE:
                tablename = "file_size";
                // file_size rows also keep the first version on conflict.
                conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
                break;
            case AUTHENTICATION:
                tablename = "AuthenticationTbl";
                break;
            case NEW_AIP_COUNT:
                tablename = "new_aip_table";
                break;
            case HIGHLIGHT:
                tablename = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tablename = "announcements";
                // Announcements keep the stored row on conflict, so re-inserting the same entry
                // does not overwrite it.
                conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
                break;
            case TOP_ARTICLES:
                tablename = "top_articles";
                break;
            case LICENSE:
                tablename = "license";
                // License rows also keep the first version on conflict.
                conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
                break;
            case DATES:
                tablename = "dates";
                break;
            case OPEN_ACCESS:
                tablename = "open_access";
                break;
            case FEED_CENTRAL_APP:
                tablename = "feed_central_app";
                break;
            case FEED_ENTERIES:
                tablename = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                tablename = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                tablename = "journal_themes";
                break;
            case APP_THEME:
                tablename = "app_theme";
                break;
            case SEARCH_HISTORY:
                tablename = "search_history";
                break;
            case USERS:
                tablename = "users";
                break;
            case JOURNAL_USER:
                tablename = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tablename = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tablename = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tablename = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tablename = "push_section";
                break;

            default:
                // Join, search, NOTES and ACCESS_CONTROLLER URIs cannot be inserted into and end
                // here.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A null nullColumnHack means an empty ContentValues cannot produce a row.
        // insertWithOnConflict returns -1 on error.
        rowId = sqlDb.insertWithOnConflict(tablename, null, values, conflictAlgorithm);
        // notify all listeners of changes and return itemId
        getContext().getContentResolver().notifyChange(uri, null);

        // Same slow-call rule as in delete. For example, an insert taking 1200 ms is logged with
        // its URI, its match code and the current stack trace.
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception s = new Exception();
            Log.d("DbDebug", "Long executing insert, took "
                    + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri
                    + ", uritype: " + uriType, s);
        }

        // The returned URI is the request URI with the row id appended, for example
        // .../article/42. A failed insert yields .../article/-1. None of these id-suffixed URIs
        // match sURIMatcher if passed back to this provider.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public boolean onCreate() {
        // Only obtains the shared helper; no database is opened here. Each data method opens its
        // database on demand through getWritableDatabase.
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
                        final String selection, final String[] selectionArgs, final String sortOrder) {
        // Stays null only when an exception is caught below, which is the one path that returns
        // null.
        Cursor cursor= null;
        // Everything in this method, including an unknown URI, is caught by the catch below.
        // Callers see null rather than an exception.
        try {
            int uriType = sURIMatcher.match(uri);
            // Reads also go through the writable database, the same handle the write methods use.
            SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
            switch (uriType) {
                case JOURNALS:
                    cursor = sqlDB.query("journal",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case ARTICLES:
                    cursor = sqlDB.query("article",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                // For these codes, selection holds a complete SQL statement that is executed
                // as-is. projection, selectionArgs and sortOrder are ignored, and no arguments are
                // bound.
                case ARTICLES_JOIN_FILE_SIZE:
                case ARTICLE_SEARCH_ID:
                    cursor = sqlDB.rawQuery(selection, null);
                    break;

                // Raw SQL again, but the cursor watches ArticleTable.CONTENT_URI instead of the
                // request URI. A write through the article URI therefore refreshes these joined
                // results.
                case ARTICLES_JOIN_ISSUES:
                case ARTICLE_SEARCH_INFO:
                case ARTICLE_JOIN_MEDIA:
                    cursor = sqlDB.rawQuery(selection, null);
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.ArticleTable.CONTENT_URI);
                    // Returns early so the generic setNotificationUri at the end does not replace
                    // the article URI set just above.
                    return cursor;

                case ISSUES:
                    cursor = sqlDB.query("issue",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case JOURNALS_LINK:
                    cursor = sqlDB.query("journal_link",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case CONFIG:
                    cursor = sqlDB.query("config",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case SOCIETY_LINK:
                    cursor = sqlDB.query("society_link",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case ARTICLES_REFERENCE:
                    cursor = sqlDB.query("section",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case ARTICLES_MEDIA:
                    cursor = sqlDB.query("article_media_type",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case ARTICLES_AUTHORS:
                    cursor = sqlDB.query(
                            "author", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;

                // Raw SQL from selection. Its cursor watches IssueTable.CONTENT_URI, so a write
                // through the issue URI refreshes these results.
                case ISSUE_JOIN_ARTICLE:
                    cursor = sqlDB.rawQuery(selection, null);
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.IssueTable.CONTENT_URI);
                    return cursor;

                case ARTICLE_DATE:
                    cursor = sqlDB.query("article_date",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case EDITORS:
                    cursor = sqlDB.query("editors_and_board",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                // Reads of file_size run selection as raw SQL, unlike its insert, update and
                // delete, which treat selection as a WHERE clause.
                case FILE_SIZE:
                    cursor = sqlDB.rawQuery(selection, null);
                    break;

                case AIM_AND_SCOPE:
                    cursor = sqlDB.query("aim_and_scope",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;


                // Ignores every caller argument and runs the fixed join statement from
                // DatabaseQueries. The cursor watches JournalsTable.CONTENT_URI so that journal
                // changes refresh it.
                case JOURNALS_JOIN_ISSUES:
                    cursor = sqlDB
                            .rawQuery(
                                    DatabaseQueries
                                            .getQueryForJournalIssueJoin(),
                                    null);
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.JournalsTable.CONTENT_URI);
                    return cursor;

                case AUTHENTICATION:
                    cursor = sqlDB.query("AuthenticationTbl",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case NEW_AIP_COUNT:
                    cursor = sqlDB.query("new_aip_table",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case HIGHLIGHT:
                    cursor = sqlDB.query("highlight_object",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case ANNOUNCEMENT:
                    cursor = sqlDB.query("announcements",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                // Raw SQL from selection, returned without any notification URI. This cursor is
                // not refreshed by notifyChange calls.
                case NOTES:
                    cursor = sqlDB.rawQuery(selection, null);
                    return cursor;

                // Raw SQL from selection. It falls through to the generic notification on the
                // request URI.
                case ACCESS_CONTROLLER:
                    cursor = sqlDB.rawQuery(selection, null);
                    break;

                case LICENSE:
                    cursor = sqlDB.query("license",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case TOP_ARTICLES:
                    cursor = sqlDB.query("top_articles",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case DATES:
                    cursor = sqlDB.query("dates",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case OPEN_ACCESS:
                    cursor = sqlDB.query("open_access",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case FEED_CENTRAL_APP:
                    cursor = sqlDB.query("feed_central_app",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case FEED_ENTERIES:
                    // The only distinct query: duplicate rows over the chosen projection are
                    // collapsed. The trailing null means no row limit.
                    cursor = sqlDB.query(true,"feed_entries",
                            projection, selection, selectionArgs, null, null,
                            sortOrder,null);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    cursor = sqlDB.query("feed_central_journal",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case JOURNAL_THEMES:
                    cursor = sqlDB.query("journal_themes",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case APP_THEME:
                    cursor = sqlDB.query("app_theme",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case SEARCH_HISTORY:
                    cursor = sqlDB.query("search_history",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                // Both article/journal join codes run selection as raw SQL and watch their own
                // request URI.
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                    cursor = sqlDB.rawQuery(selection, null);
                    break;

                case USERS:
                    cursor = sqlDB.query("users",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case JOURNAL_USER:
                    cursor = sqlDB.query("journal_user",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case SEQUENTIAL_DOWNLOAD_TABLE:
                    cursor = sqlDB.query("sequential_download",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case PARALLEL_DOWNLOAD_TABLE:
                    cursor = sqlDB.query("parallel_download",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case PUSH_SEGMENT_TABLE:
                    cursor = sqlDB.query("push_segment",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                case PUSH_SECTION_TABLE:
                    cursor = sqlDB.query("push_section",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;

                default:
                    // Caught just below, so an unknown URI makes query return null instead of
                    // throwing.
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // Table queries and the raw cases that break out of the switch watch the request URI.
            // A notifyChange on that same URI from delete, insert or update reaches them.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;

        } catch(Exception e){
            // Any failure, from a bad URI or from invalid SQL in selection, is only printed to the
            // log.
            e.printStackTrace();
        }
        // Reached only after an exception. Callers must check for null before using the cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        // Start time for the slow-call log at the end of update.
        long startTime = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        int rowsUpdated;
        String tablename;
        // The set of writable codes matches delete's. Join, search, NOTES and ACCESS_CONTROLLER
        // URIs throw here.
        switch (uriType) {
            case JOURNALS:
                tablename = "journal";
                break;
            case ARTICLES:
                tablename = "article";
                break;
            case ISSUES:
                tablename = "issue";
                break;
            case JOURNALS_LINK:
                tablename = "journal_link";
                break;
            case CONFIG:
                tablename = "config";
                break;
            case SOCIETY_LINK:
                tablename = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tablename = "section";
                break;
            case ARTICLES_MEDIA:
                tablename = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tablename = "author";
                break;
            case ARTICLE_DATE:
                tablename = "article_date";
                break;
            case EDITORS:
                tablename = "editors_and_board";
                break;
            case AIM_AND_SCOPE:
                tablename = "aim_and_scope";
                break;
            case FILE_SIZE:
                tablename = "file_size";
                break;
            case AUTHENTICATION:
                tablename = "AuthenticationTbl";
                break;
            case NEW_AIP_COUNT:
                tablename = "new_aip_table";
                break;
            case HIGHLIGHT:
                tablename = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tablename = "announcements";
                break;
            case TOP_ARTICLES:
                tablename = "top_articles";
                break;
            case DATES:
                tablename = "dates";
                break;
            case FEED_CENTRAL_APP:
                tablename = "feed_central_app";
                break;
            case FEED_ENTERIES:
                tablename = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                tablename = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                tablename = "journal_themes";
                break;
            case APP_THEME:
                tablename = "app_theme";
                break;
            case SEARCH_HISTORY:
                tablename = "search_history";
                break;
            case OPEN_ACCESS:
                tablename = "open_access";
                break;
            case USERS:
                tablename = "users";
                break;
            case JOURNAL_USER:
                tablename = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tablename = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tablename = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tablename = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tablename = "push_section";
                break;
            case LICENSE:
                tablename = "license";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // selection and selectionArgs form the WHERE clause with bound values. A null selection
        // updates every row, and the return value is the number of rows SQLite reports as changed.
        rowsUpdated = sqlDB.update(tablename, values, selection,
                selectionArgs);

        // notify all listeners of changes
        getContext().getContentResolver().notifyChange(uri, null);

        // Same 1000 ms threshold as in delete and insert. A 2000 ms update is logged, but this log
        // shows the selection in place of the match code.
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception s = new Exception();
            Log.d("DbDebug", "Long executing update, took "
                    + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "Update: uri:" + uri
                    + ", selection: " + selection, s);

        }
        // Count of rows changed.
        return rowsUpdated;
    }

}
