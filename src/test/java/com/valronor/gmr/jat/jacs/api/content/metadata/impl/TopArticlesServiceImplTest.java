/*
 * Tests the most-read service against a MockWebServer and a Robolectric database seeded with
 * journal 101 (ISSN 1111-2222). Each fetch queues one JSON answer, runs the Single form of process
 * for that journal with a read filter, and checks the request path before returning the list. The
 * assertions therefore cover what the service stores and reads back, not the raw JSON. They check
 * order, type and colour choice, media counts, a kept bookmark, open-access info and empty
 * answers. The observer form is checked for the fields of its items.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import io.reactivex.observers.TestObserver;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopArticlesServiceImplTest {

    /**
     * S2 has both articleType and lancetArticleType, plus a colour, a true hasAudio flag and one
     * audio media entry. S1 has only a plain articleType, so it exercises the fallback for type,
     * colour and counts.
     */
    private static final String MOST_READ = "{\"lastModified\":\"m1\",\"issues\":[{\"issuePii\":\"I1\"}],\"articles\":["
            + "{\"articlePii\":\"S2\",\"issuePii\":\"I1\",\"articleTitle\":\"Sepsis\",\"articleType\":\"Review\",\"lancetArticleType\":\"Seminar\","
            + "\"lancetArticleColor\":\"#C62828\",\"hasAudio\":true,\"medias\":[{\"mediaType\":\"audio\"}]},"
            + "{\"articlePii\":\"S1\",\"issuePii\":\"I1\",\"articleType\":\"Editorial\"}]}";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestApp.startServer();
        // Journal 101 with ISSN 1111-2222 is the journal the service is asked about. The first
        // returned item reports that ISSN.
        final ContentValues journal = new ContentValues();
        journal.put("_id", 101);
        journal.put("issn", "1111-2222");
        mContext.getContentResolver().insert(JBSMContract.JournalsTable.CONTENT_URI, journal);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
        mServer.shutdown();
    }

    private List<ArticleInfo> fetch(String body, String readFilter) throws Exception {
        mServer.enqueue(new MockResponse().setBody(body));
        final List<ArticleInfo> list = ContentServiceFactory.getTopArticlesService()
                .process(mContext, 101, "1111-2222", readFilter).blockingGet();
        // The path carries the ISSN, not the numeric journal id. Each fetch queues exactly one
        // response, so this request belongs to this fetch.
        assertEquals("/content/metadata/article/list/mostread/1111-2222", mServer.takeRequest().getPath());
        return list;
    }

    /**
     * The service stores the most-read list and returns it from the database in server order:
     * the Lancet type wins with its colour, audio/video are counted when flagged, and a bookmark
     * set on a stored article survives the refresh; OA info is attached, or an empty one.
     */
    @Test
    public void processStoresAndReturnsMostReadKeepingBookmark() throws Exception {
        // S1 is stored as bookmarked before the refresh. The true bookmark flag on the second item
        // shows the refresh keeps it.
        final ContentValues bookmarked = new ContentValues();
        bookmarked.put("article_info_id", "S1");
        bookmarked.put("journal_id", 101);
        bookmarked.put("is_bookmarked", 1);
        mContext.getContentResolver().insert(JBSMContract.ArticleTable.CONTENT_URI, bookmarked);
        // Open-access data exists for S1 only. S2 still gets a non-null OA object with a null
        // status, so getOaInfo() can be dereferenced for every item.
        final ContentValues openAccess = new ContentValues();
        openAccess.put("article_info_id", "S1");
        openAccess.put("oa_status", "Gold");
        mContext.getContentResolver().insert(JBSMContract.OpenAccessTable.CONTENT_URI, openAccess);

        final List<ArticleInfo> list = fetch(MOST_READ, "");

        assertEquals(2, list.size());
        // Server order is kept: S2 comes before S1 in the JSON and in the list.
        final ArticleInfo first = list.get(0);
        assertEquals("S2", first.getArticleInfoId());
        assertEquals("Seminar", first.getType());
        assertEquals("#C62828", first.getSectionColor());
        // Counts come back as strings: S2 gets "1" for audio and "0" for video. S1, which has no
        // media flag, gets null counts.
        assertEquals("1", first.getAudioCount());
        assertEquals("0", first.getVideoCount());
        assertEquals("1111-2222", first.getJournalISSN());
        assertFalse(first.isArticleBookmarked());
        assertNull(first.getOaInfo().getOaStatus());
        final ArticleInfo second = list.get(1);
        assertEquals("Editorial", second.getType());
        assertNull(second.getSectionColor());
        assertNull(second.getAudioCount());
        assertTrue(second.isArticleBookmarked());
        assertEquals("Gold", second.getOaInfo().getOaStatus());
    }

    /**
     * A response without articles (or issues) still returns the list stored before, kept to the
     * read filter's type when one is given.
     */
    @Test
    public void emptyResponseReturnsStoredList() throws Exception {
        fetch(MOST_READ, "");
        // m2 has an empty articles array and m3 has no articles or issues at all. Both still
        // return the two rows stored by the first fetch.
        assertEquals(2, fetch("{\"lastModified\":\"m2\",\"issues\":[{\"issuePii\":\"I1\"}],\"articles\":[]}", "").size());
        // The Editorial filter keeps only S1, the one article of that type.
        assertEquals("S1", fetch("{\"lastModified\":\"m3\"}", "Editorial").get(0).getArticleInfoId());
    }

    /**
     * The observer form hands on items that carry their article's id, issue and title.
     */
    @Test
    public void processToObserverGivesItemsTheirArticle() throws Exception {
        mServer.enqueue(new MockResponse().setBody(MOST_READ));
        final TestObserver<List<ArticleInfo>> observer = new TestObserver<>();
        // The observer overload delivers asynchronously, so the test idles the main looper until
        // one list arrives. A null read filter is passed here.
        ContentServiceFactory.getTopArticlesService().process(observer, mContext, 101, "1111-2222", null);
        TestApp.waitFor(() -> observer.valueCount() == 1);
        final ArticleInfo first = observer.values().get(0).get(0);
        assertEquals("S2", first.getArticleInfoId());
        assertEquals("I1", first.getIssuePii());
        assertEquals("Sepsis", first.getArticleTitle());
    }
}
