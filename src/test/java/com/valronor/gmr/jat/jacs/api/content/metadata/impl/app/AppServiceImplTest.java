/*
 * Tests the app-metadata sync. process fetches /content/metadata/app/DEMO and stores the config,
 * themes, society links and journals. It removes journals missing from the answer, together with
 * their articles, media, issues and download folder. On success it posts the journals to
 * /content/segmentation/tags/DEMO. A separate test calls SyncJournalHelper.syncJournals directly
 * with a journal holding 1000 articles.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl.app;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static com.valronor.gmr.jat.jacs.TestApp.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.database.DBHelper;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;

import java.io.File;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppServiceImplTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestApp.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
        mServer.shutdown();
    }

    /**
     * Runs the metadata call; on success also waits until the push tags are stored.
     */
    private void sync(int status, String societyLinks) throws Exception {
        // One journal (101, 1111-2222) with its own primary colour, different from the app's, so
        // the two theme assertions can tell the themes apart. societyLinks is spliced in as raw
        // JSON.
        mServer.enqueue(new MockResponse().setBody("{\"statusCode\":" + status + ",\"app\":{\"appId\":7,"
                + "\"appTitleIPhone\":\"Demo\",\"appTheme\":{\"colorPrimary\":\"#1565C0\"},\"societyLinks\":" + societyLinks
                + ",\"journals\":[{\"journalId\":101,\"journalIssn\":\"1111-2222\",\"journalTitle\":\"Demo Medicine\","
                + "\"journalTheme\":{\"colorPrimary\":\"#2E7D32\"}}]}}"));
        // The second response serves the push-tags post, which only a 200 answer leads to.
        if (status == 200) {
            mServer.enqueue(new MockResponse());
        }
        ContentServiceFactory.getAppMetadataService().process(mContext).blockingGet();
        if (status == 200) {
            // The push segment is stored after process returns, so the test waits for it.
            // segment_id holds the journal's ISSN, and matching the joined column exactly also
            // shows there is a single row.
            TestApp.waitFor(() -> "1111-2222".equals(column(JBSMContract.PushSegmentTable.CONTENT_URI, "segment_id", null)));
        }
    }

    /**
     * The app's metadata call stores the config row, the themes, the society links and the
     * journals (a kept journal is updated with its rows left), deletes a journal the server no
     * longer returns with its rows and download folder, and posts the journals as push tags.
     */
    @Test
    public void processStoresAppDataAndDropsStaleJournal() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File folder = new File(DownloadConstants.getDefaultDownloadDirectory(mContext), ".9999-0000");
        // mkdirs returning true proves the folder did not exist before, so the final
        // assertFalse(folder.exists()) can only pass if the sync removed it.
        assertTrue(folder.mkdirs());
        // Journal 99 (9999-0000) is missing from the server's answer and is dropped. Journal 101
        // is in the answer, so it is kept and retitled from Old to Demo Medicine.
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 99, "issn", "9999-0000");
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 101, "issn", "1111-2222", "journal_title", "Old");
        // S1 belongs to the kept journal and must survive. S9, its Audio media row and issue I9
        // belong to journal 99 and must go. The issue table links to the journal through j_id.
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "S1", "journal_id", 101);
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "S9", "journal_id", 99);
        insert(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, "article_info_id", "S9", "media_type", "Audio");
        insert(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", "I9", "j_id", 99);

        sync(200, "[{\"urlTitle\":\"About\",\"url\":\"https://example.org\"}]");

        assertEquals("Demo", column(JBSMContract.ConfigTable.CONTENT_URI, "app_title", null));
        assertEquals("About", column(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_link_title", null));
        // With journal 99 deleted, only journal 101's new title remains.
        assertEquals("Demo Medicine", column(JBSMContract.JournalsTable.CONTENT_URI, "journal_title", "_id"));
        assertEquals("#1565C0", ThemeHelper.getInstance().getAppThemeModel().getColorPrimary());
        assertEquals("#2E7D32", ThemeHelper.getInstance().getThemeModel("1111-2222").getColorPrimary());
        assertEquals("S1", column(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", null));
        // column returns an empty string when the table has no rows.
        assertEquals("", column(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, "article_info_id", null));
        assertEquals("", column(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", null));
        assertFalse(folder.exists());
        // Metadata is requested first, then the tags are posted. DEMO is in both paths even though
        // the answer's appId is 7.
        assertEquals("/content/metadata/app/DEMO", mServer.takeRequest().getPath());
        assertEquals("/content/segmentation/tags/DEMO", mServer.takeRequest().getPath());
    }

    /**
     * A dropped journal with more articles than one SQLite statement takes loses its
     * media and reference rows, then its articles.
     */
    @Test
    public void dropsJournalWithMoreArticlesThanOneStatementTakes() {
        // Only the journal row is needed: syncJournals gets an empty server list, so every stored
        // journal counts as dropped.
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 99, "issn", "9999-0000");
        final SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
        // The 1000 rows go in directly, in one transaction, bypassing the provider. 1000 is one
        // more than 999, SQLite's long-standing default limit on bound parameters per statement.
        db.beginTransaction();
        for (int i = 0; i < 1000; i++) {
            db.execSQL("INSERT INTO article (article_info_id, journal_id) VALUES (?, 99)", new Object[]{"S" + i});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // S999 is the last id and S0 the first, so child rows sit at both ends of the article
        // range. Their removal shows both ends were reached.
        insert(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, "article_info_id", "S999", "media_type", "Audio");
        insert(JBSMContract.ArticleReferenceTable.CONTENT_URI, "article_info_id", "S0");

        // Runs synchronously with no network call, so the assertions can follow at once.
        SyncJournalHelper.syncJournals(mContext, Collections.emptyList());
        assertEquals("", column(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, "article_info_id", null));
        assertEquals("", column(JBSMContract.ArticleReferenceTable.CONTENT_URI, "article_info_id", null));
        assertEquals("", column(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", null));
    }

    /**
     * A non-success status stores nothing but the call date; an empty society-link list keeps the
     * stored links.
     */
    @Test
    public void failedStatusStoresNothingAndEmptyLinksKeepStored() throws Exception {
        // A stored link that should survive both the failed sync and the later empty list.
        insert(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_id", 7, "society_link_title", "Old");

        // On a 500 answer, nothing from the app block is kept: there is no config row, no journal,
        // and the old link stays. The call date is still recorded, so it is positive.
        sync(500, "[{\"urlTitle\":\"New\"}]");
        assertEquals("", column(JBSMContract.ConfigTable.CONTENT_URI, "app_title", null));
        assertEquals("", column(JBSMContract.JournalsTable.CONTENT_URI, "issn", null));
        assertEquals("Old", column(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_link_title", null));
        assertTrue(DatabaseQueries.fetchLastAppMetadataServiceCallDate(mContext) > 0);

        // A 200 answer with an empty links array stores the journal but keeps Old.
        sync(200, "[]");
        assertEquals("1111-2222", column(JBSMContract.JournalsTable.CONTENT_URI, "issn", null));
        assertEquals("Old", column(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_link_title", null));
    }
}
