/*
 * Exercises the app's content provider through the application ContentResolver, so each call goes
 * through URI matching to the table behind it. The tests cover plain insert, query, update and
 * delete, and a batch applied under the provider authority. They also cover the per-table rule for
 * conflicting inserts, a path whose selection runs as raw SQL, and URIs the provider does not
 * match. Each test seeds its own rows, and TestApp.reset runs afterwards.
 */
package com.valronor.gmr.jat.jacs.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.gmr.jat.jacs.TestApp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

    /**
     * This path has no table behind it and is used to check how the provider rejects it.
     */
    private static final Uri UNKNOWN = Uri.parse("content://" + JBSMContract.AUTHORITY + "/unknown");
    /**
     * These two tables are reached by path, built the same way as the contract's URIs.
     */
    private static final Uri ANNOUNCEMENTS = Uri.parse("content://" + JBSMContract.AUTHORITY + "/announcements");
    private static final Uri SEARCH_HISTORY = Uri.parse("content://" + JBSMContract.AUTHORITY + "/search_history");

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * Builds a journals row with an explicit _id, so a second insert with the same id collides on
     * the key, as the conflict test needs.
     */
    private static ContentValues journal(int id, String issn, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("issn", issn);
        values.put("journal_title", title);
        return values;
    }

    /**
     * Returns the given column of the first row where idColumn equals id, or null when nothing
     * matches. The id is bound as a selection argument, and try-with-resources closes the cursor.
     */
    private String titleOf(Uri uri, String column, String idColumn, String id) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, idColumn + "=?", new String[]{id}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void insertQueryUpdateDeleteAndBatch() throws Exception {
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal(1, "1111-1111", "One"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal(2, "2222-2222", "Two"));
        // Rows are sorted by _id, but only the count of 2 is checked.
        try (Cursor cursor = resolver.query(JBSMContract.JournalsTable.CONTENT_URI, null, null, null, "_id")) {
            assertEquals(2, cursor.getCount());
        }

        ContentValues update = new ContentValues();
        update.put("journal_title", "Renamed");
        // update returns the number of rows changed, here 1 for _id 2.
        assertEquals(1, resolver.update(JBSMContract.JournalsTable.CONTENT_URI, update, "_id=?", new String[]{"2"}));
        assertEquals("Renamed", titleOf(JBSMContract.JournalsTable.CONTENT_URI, "journal_title", "_id", "2"));

        // delete likewise returns 1 for the single row with _id 1.
        assertEquals(1, resolver.delete(JBSMContract.JournalsTable.CONTENT_URI, "_id=?", new String[]{"1"}));

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(JBSMContract.SocietyLinkTable.CONTENT_URI)
                .withValue("society_id", 7).withValue("society_link_title", "Home").build());
        batch.add(ContentProviderOperation.newInsert(JBSMContract.SocietyLinkTable.CONTENT_URI)
                .withValue("society_id", 7).withValue("society_link_title", "News").build());
        // applyBatch hands both inserts to the provider under its authority; both land, giving two
        // links for society 7.
        resolver.applyBatch(JBSMContract.AUTHORITY, batch);
        try (Cursor cursor = resolver.query(JBSMContract.SocietyLinkTable.CONTENT_URI, null, "society_id=?", new String[]{"7"}, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void conflictingInsertIsIgnoredForArticleAndAnnouncementsButReplacesElsewhere() {
        ContentValues first = new ContentValues();
        first.put("article_info_id", "S1");
        first.put("article_title", "First");
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, first);
        first.put("article_title", "Second");
        // A second insert with the same article_info_id leaves the first row in place, so the
        // title stays First.
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, first);
        assertEquals("First", titleOf(JBSMContract.ArticleTable.CONTENT_URI, "article_title", "article_info_id", "S1"));

        ContentValues announcement = new ContentValues();
        announcement.put("announcement_id", "A1");
        announcement.put("title", "Old");
        resolver.insert(ANNOUNCEMENTS, announcement);
        announcement.put("title", "New");
        // Announcements behave the same way: the repeated announcement_id keeps the title Old.
        resolver.insert(ANNOUNCEMENTS, announcement);
        assertEquals("Old", titleOf(ANNOUNCEMENTS, "title", "announcement_id", "A1"));

        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal(3, "3333-3333", "Old"));
        // The journals table replaces the row instead: with the same _id 3 the title becomes New.
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, journal(3, "3333-3333", "New"));
        assertEquals("New", titleOf(JBSMContract.JournalsTable.CONTENT_URI, "journal_title", "_id", "3"));
    }

    @Test
    public void rawQueryUriRunsTheSelectionAsSql() {
        ContentValues values = new ContentValues();
        values.put("search_text", "heart");
        resolver.insert(SEARCH_HISTORY, values);
        // For this path the provider runs the selection string itself as SQL, so the cursor's
        // first column is search_text from the row inserted above.
        Uri raw = Uri.parse("content://" + JBSMContract.AUTHORITY + "/article_search_id");
        try (Cursor cursor = resolver.query(raw, null, "SELECT search_text FROM search_history", null, null)) {
            cursor.moveToFirst();
            assertEquals("heart", cursor.getString(0));
        }
    }

    @Test
    public void unknownUriThrowsOnWritesAndQueriesNull() {
        // Every write to an unmatched URI throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(UNKNOWN, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(UNKNOWN, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(UNKNOWN, null, null));
        // A query on an unmatched URI returns null instead of throwing, so callers must check for
        // null.
        assertNull(resolver.query(UNKNOWN, null, null, null, null));
    }
}
