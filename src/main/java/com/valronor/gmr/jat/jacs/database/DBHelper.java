/*
 * Opens one SQLite file through a process-wide singleton. When the file is first created, it runs
 * every statement in CREATE_TABLES in array order. SQLiteOpenHelper calls onCreate only when the
 * database does not exist yet, and calls onUpgrade when DATABASE_VERSION exceeds the version
 * stored in the file. onUpgrade does nothing, so changes to CREATE_TABLES reach only newly created
 * databases. Tables link to each other only by shared column values such as article_info_id,
 * journal_id and issn, with no foreign keys.
 */
package com.valronor.gmr.jat.jacs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local content database behind JBSMContentProvider: one table for every path the
 * provider serves.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's private database directory.
     */
    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * Stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade for existing
     * files instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Tables with a primary key reject duplicates; for example, top_articles keys on (journal_id,
     * article_info_id), so an article appears once per journal. Tables without one, such as
     * author, section or journal_link, accept repeated rows. Boolean-like columns are INTEGER with
     * DEFAULT 0, because SQLite has no boolean type. The issue table names its journal column
     * j_id, not journal_id, which queries must match. Order does not matter here, since no
     * statement references another table.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE journal (_id INTEGER PRIMARY KEY, issn TEXT UNIQUE, journal_title TEXT,"
                    + " is_aip_available INTEGER DEFAULT 0, aip_title TEXT, is_show_top_article_section INTEGER DEFAULT 0,"
                    + " journal_access_type TEXT, default_focus INTEGER DEFAULT 0, is_rss_available INTEGER DEFAULT 0,"
                    + " banner_ad_phone TEXT, banner_ad_tablet TEXT)",
            "CREATE TABLE article (article_info_id TEXT PRIMARY KEY, journal_id INTEGER, issue_pii TEXT,"
                    + " article_title TEXT, authors TEXT, article_type TEXT, article_sub_type TEXT, section_color TEXT,"
                    + " download_status INTEGER DEFAULT 0, notes_count INTEGER DEFAULT 0, is_bookmarked INTEGER DEFAULT 0,"
                    + " is_open_access INTEGER DEFAULT 0, audio_count TEXT, video_count TEXT)",
            "CREATE TABLE issue (issue_pii TEXT PRIMARY KEY, j_id INTEGER, issue_no TEXT, volume_no TEXT,"
                    + " display_date TEXT, cover_date TEXT)",
            "CREATE TABLE journal_link (_id INTEGER, link_title TEXT, link_url TEXT)",
            "CREATE TABLE config (app_id INTEGER PRIMARY KEY, app_short_code TEXT, app_title TEXT, description TEXT,"
                    + " facebook_url TEXT, twitter_url TEXT, last_modified TEXT, mj_banner_portrait_ad_ipad TEXT,"
                    + " mj_banner_portrait_ad_iphone TEXT, mj_full_page_portrait_ad_ipad TEXT,"
                    + " mj_full_page_portrait_ad_iphone4 TEXT, mj_full_page_portrait_ad_iphone5 TEXT,"
                    + " mj_full_page_landscape_ad_ipad TEXT, app_banner_portrait_splash_screen_ad_ipad TEXT,"
                    + " app_banner_portrait_splash_screen_ad_iphone TEXT, update_description TEXT, update_link TEXT,"
                    + " update_title TEXT, update_version TEXT, is_society_info_available INTEGER,"
                    + " local_timer_interval TEXT, ip_timeout_interval TEXT, login_timeout_interval TEXT)",
            "CREATE TABLE society_link (society_id INTEGER, society_link_title TEXT, society_link_url TEXT)",
            "CREATE TABLE section (article_info_id TEXT, reference_title TEXT, reference_url TEXT)",
            "CREATE TABLE article_media_type (article_info_id TEXT, media_type TEXT)",
            "CREATE TABLE author (article_info_id TEXT, author_name TEXT)",
            "CREATE TABLE article_date (journal_id INTEGER, article_info_id TEXT, date TEXT)",
            "CREATE TABLE editors_and_board (journal_id INTEGER, content TEXT)",
            "CREATE TABLE aim_and_scope (journal_id INTEGER, content TEXT)",
            "CREATE TABLE file_size (article_info_id TEXT PRIMARY KEY, journal_id INTEGER, file_size INTEGER)",
            "CREATE TABLE AuthenticationTbl (journal_id INTEGER, auth_key TEXT)",
            "CREATE TABLE new_aip_table (journal_id INTEGER, aip_count INTEGER)",
            "CREATE TABLE highlight_object (journal_id INTEGER, article_info_id TEXT)",
            "CREATE TABLE announcements (announcement_id TEXT PRIMARY KEY, title TEXT, description TEXT,"
                    + " is_read INTEGER DEFAULT 0)",
            "CREATE TABLE license (license_id TEXT PRIMARY KEY, license_name TEXT, license_url TEXT)",
            "CREATE TABLE top_articles (journal_id INTEGER, article_info_id TEXT, rank INTEGER,"
                    + " PRIMARY KEY (journal_id, article_info_id))",
            "CREATE TABLE dates (journal_id INTEGER PRIMARY KEY, top_article_date TEXT, app_metadata_call_date INTEGER)",
            "CREATE TABLE open_access (article_info_id TEXT PRIMARY KEY, oa_status TEXT, license_id TEXT)",
            "CREATE TABLE feed_central_app (feed_id INTEGER PRIMARY KEY, feed_title TEXT, feed_type TEXT)",
            "CREATE TABLE feed_entries (feed_id INTEGER, entry_id TEXT, title TEXT, link TEXT, inserted_time INTEGER,"
                    + " is_read INTEGER DEFAULT 0)",
            "CREATE TABLE feed_central_journal (feed_id INTEGER, journal_id INTEGER, feed_title TEXT, feed_type TEXT,"
                    + " unread_count INTEGER DEFAULT 0, PRIMARY KEY (feed_id, journal_id))",
            "CREATE TABLE journal_themes (issn TEXT PRIMARY KEY, color_primary TEXT, color_primary_dark TEXT,"
                    + " color_accent TEXT)",
            "CREATE TABLE app_theme (_id INTEGER PRIMARY KEY, color_primary TEXT, color_primary_dark TEXT,"
                    + " color_accent TEXT)",
            "CREATE TABLE search_history (search_text TEXT PRIMARY KEY, search_time INTEGER)",
            "CREATE TABLE users (user_id TEXT PRIMARY KEY, session TEXT, idp TEXT)",
            "CREATE TABLE journal_user (issn TEXT, user_id TEXT, access_type TEXT)",
            "CREATE TABLE sequential_download (download_id INTEGER PRIMARY KEY, article_info_id TEXT, journal_issn TEXT,"
                    + " download_status INTEGER)",
            "CREATE TABLE parallel_download (download_id INTEGER PRIMARY KEY, article_info_id TEXT, journal_issn TEXT,"
                    + " download_status INTEGER)",
            "CREATE TABLE push_segment (segment_id TEXT PRIMARY KEY, segment_name TEXT)",
            "CREATE TABLE push_section (section_id TEXT PRIMARY KEY, section_name TEXT)"
    };

    /**
     * One helper per process, shared by every caller of getInstance.
     */
    private static DBHelper sInstance;

    /**
     * Private, so getInstance is the only way to get a helper.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so that two threads calling for the first time cannot create two helpers.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding an Activity; the first
            // caller's context is the one used.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if any statement throws, no table is
     * kept and the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String createTable : CREATE_TABLES) {
            db.execSQL(createTable);
        }
    }

    /**
     * Empty: an upgrade records the new version but leaves every table as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
