/*
 * Robolectric tests of the download badge that the app's base activity keeps. sendBadge posts a
 * local broadcast carrying a pending-download count and drains the main looper, and BadgeActivity
 * records each count that reaches updateDownloadBadge. The first test checks four things: a
 * repeated count is dropped, the toolbar's downloads item shows the count and opens the downloads
 * screen for result, and nothing arrives after destroy. The second test seeds the content provider
 * and a mock server, then resumes pending downloads. It waits until both the badge and an open
 * downloads list reflect the finished download.
 */
package com.valronor.gmr.jat.jacs.app.view;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.model.ContentDownloadNavigationModel;
import com.valronor.gmr.jat.jacs.download.view.ContentDownloadActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

    /**
     * Records the badge counts that reach the activity.
     */
    public static class BadgeActivity extends AppBaseActivity {
        /**
         * Counts are kept in arrival order, so a list of [2] after two sends of 2 shows that the
         * second send was filtered out before reaching the activity.
         */
        final List<Integer> badges = new ArrayList<>();

        @Override
        public void updateDownloadBadge(int count) {
            badges.add(count);
            super.updateDownloadBadge(count);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * LocalBroadcastManager.sendBroadcast only queues delivery on the main thread, so the looper
     * must be idled before any assertion can see the new count.
     */
    private void sendBadge(int count) {
        // Each send carries the same queued article entry, so only the pending total differs
        // between calls.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.valronor.gmr.jat.jacs.downloadingbroadcast")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("extra_download_info", new DownloadInfo("S1", DownloadConstants.ENTRY_TYPE_ARTICLE, DownloadConstants.STATUS_QUEUED))
                .putExtra("extra_total_pending_download_count", count));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badgeReachesTheActivityOnlyWhenItChangesAndTheToolbarOpensDownloads() {
        // Only create() is driven and the activity is never resumed, yet counts arrive, so the
        // activity is already listening by the end of onCreate.
        final ActivityController<BadgeActivity> controller = Robolectric.buildActivity(BadgeActivity.class).create();
        final BadgeActivity activity = controller.get();
        // Two sends of 2 leave one recorded entry: an unchanged count is not passed on.
        sendBadge(2);
        sendBadge(2);
        assertEquals(Arrays.asList(2), activity.badges);

        // RoboMenu is Robolectric's in-memory Menu; onCreateOptionsMenu writes the current count
        // into the first item's title.
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Downloads (2)", menu.getItem(0).getTitle().toString());
        ((RoboMenuItem) menu.getItem(0)).click();
        // The click starts the downloads screen for result, with the request code taken from
        // resources and a navigation model whose ISSN is null.
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContentDownloadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(app.getResources().getInteger(R.integer.REQUEST_DOWNLOADS_SCREEN), started.requestCode);
        assertNull(((ContentDownloadNavigationModel) started.intent.getParcelableExtra(
                app.getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL))).getJournalIssn());

        // The count 0 is a change and is recorded; the 3 sent after destroy is not, so the
        // listener is gone by then, which leaves [2, 0].
        sendBadge(0);
        controller.destroy();
        sendBadge(3);
        assertEquals(Arrays.asList(2, 0), activity.badges);
    }

    /**
     * The only queued download ends: the badge read on resume clears, and the downloads screen of
     * the journal, which listed its two downloads, shows the third.
     */
    @Test
    public void theBadgeClearsAndTheDownloadsScreenShowsTheArticleWhenItsDownloadEnds() throws Exception {
        // The server is started before downloads resume so that the queued download can fetch its
        // body.
        final MockWebServer server = TestApp.startServer();
        server.enqueue(new MockResponse().setBody("%PDF"));
        // Journal 1 holds A1 and A2, each with a status, and A3 with none; B1 belongs to another
        // journal.
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 1, "issn", "1111-2222");
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "A1", "journal_id", 1, "article_title", "One", "download_status", 2);
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "A2", "journal_id", 1, "article_title", "Two", "download_status", 1);
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "A3", "journal_id", 1, "article_title", "Three");
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "B1", "journal_id", 2, "article_title", "Other", "download_status", 2);
        // The only sequential-download row queues A3, which is why the badge starts at 1.
        insert(JBSMContract.SequentialDownloadTable.CONTENT_URI, "download_id", 3, "article_info_id", "A3",
                "journal_issn", "1111-2222", "download_status", 1);
        // setup() runs the activity through resume, and the badge reaches 1 without any broadcast
        // being sent.
        final BadgeActivity home = Robolectric.buildActivity(BadgeActivity.class).setup().get();
        TestApp.waitFor(() -> home.badges.equals(Arrays.asList(1)));
        final ContentDownloadActivity downloads = Robolectric.buildActivity(ContentDownloadActivity.class, new Intent()
                .putExtra(app.getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL), new ContentDownloadNavigationModel("1111-2222")))
                .setup().get();
        final ListView list = downloads.findViewById(R.id.lvDetailList);
        // Two rows, A1 and A2; A3 has no status yet and B1 is in another journal.
        TestApp.waitFor(() -> list.getCount() == 2);

        // Downloading A3 adds it to the list as a third row and drops the pending total to 0,
        // which counts as a change.
        ContentDownloadHelper.getInstance().resumePendingDownloads(app);
        TestApp.waitFor(() -> list.getCount() == 3 && home.badges.equals(Arrays.asList(1, 0)));
        // The server is shut down only after the wait, since the download has to finish first.
        server.shutdown();
        assertEquals("Three", list.getItemAtPosition(2));
        final RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // With a count of 0 the title carries no bracketed number.
        assertEquals("Downloads", menu.getItem(0).getTitle().toString());
    }
}
