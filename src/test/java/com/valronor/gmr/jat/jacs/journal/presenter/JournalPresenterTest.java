/*
 * Robolectric tests of the journal home screen, its tabs and its lists. launchHome seeds one
 * journal, a stored issue and stored articles, then starts JournalHomeScreenActivity against a
 * MockWebServer. That server fails the first request for each known path and answers later ones,
 * so each test sees the stored data while a fetch fails and the fetched data after a reload. page
 * waits for the pager adapter to build a tab's fragment view and returns it. Other tests check tab
 * titles and the default tab, both through the activity and directly on JournalPresenter, and that
 * JournalBaseFragment refuses a host without a listener.
 */
package com.valronor.gmr.jat.jacs.journal.presenter;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.journal.adapter.JournalFragmentViewPagerAdapter;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.model.TabFragmentsModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JournalPresenterTest {

    /**
     * The Robolectric application, used for resource strings, intents and the content resolver.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /* First asked: fails; asked again: answers. */
    private static final Map<String, String> CONTENT = Map.of(
            "/content/metadata/issue/list/1234-5678", "{\"issues\":[{\"issuePii\":\"I5\",\"issueNo\":\"5\","
                    + "\"volumeNo\":\"12\",\"displayDate\":\"May 2024\",\"coverDate\":\"2024-05-01\"}]}",
            "/content/metadata/issue/1234-5678/I4", "{\"articles\":[{\"articlePii\":\"A0\",\"issuePii\":\"I4\","
                    + "\"articleTitle\":\"Kept\"},{\"articlePii\":\"A1\",\"issuePii\":\"I4\",\"articleTitle\":\"Fresh\"}]}",
            "/content/metadata/article/list/1234-5678", "{\"articles\":[{\"articlePii\":\"P1\",\"articleTitle\":\"In press\"}]}");
    /**
     * Set only by launchHome, so it stays null in the tests that start their own server or none,
     * and tearDown checks for that.
     */
    private MockWebServer mServer;

    @After
    public void tearDown() throws Exception {
        // The server is shut down before TestApp.reset so that nothing still in flight answers
        // after the shared test state is cleared.
        if (mServer != null) {
            mServer.shutdown();
        }
        TestApp.reset();
    }

    /**
     * The home of a journal with a stored issue, I4, and one stored article in it and one in press.
     */
    private JournalHomeScreenActivity launchHome(int aip) throws Exception {
        // Paths requested so far, kept in a concurrent set because MockWebServer calls dispatch on
        // its own threads.
        final Set<String> asked = ConcurrentHashMap.newKeySet();
        mServer = TestApp.startServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                final String body = CONTENT.get(request.getPath());
                // Unknown paths get 500 and, by short-circuit, never enter the set. For a known
                // path, add returns true the first time, giving 500, and false afterwards, giving
                // the CONTENT body. For example, the first issue-list request fails and the second
                // returns issue I5.
                return body == null || asked.add(request.getPath()) ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody(body);
            }
        });
        // Journal _id 7 is the key that the issue's j_id and the articles' journal_id point to.
        // With aip 1 the home gains an Articles in Press tab at page 0; with aip 0 page 0 is the
        // latest issue.
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 7, "issn", "1234-5678", "journal_title", "The Journal", "is_aip_available", aip);
        insert(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", "I4", "j_id", 7, "issue_no", 4, "volume_no", 12,
                "display_date", "April 2024", "cover_date", "2024-04-01");
        // A0 is I4's stored article, with download status 2 that the reload must keep.
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "A0", "journal_id", 7, "issue_pii", "I4",
                "article_title", "Kept", "download_status", 2);
        // With no issue_pii, P0 is the stored in-press article.
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "P0", "journal_id", 7, "article_title", "Stored");
        final Intent intent = new Intent(mContext, JournalHomeScreenActivity.class).putExtra(
                mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1234-5678"));
        return Robolectric.buildActivity(JournalHomeScreenActivity.class, intent).setup().get();
    }

    private static View page(JournalHomeScreenActivity activity, int position) throws Exception {
        // The adapter and the fragment's view may not exist yet when setup returns, so this polls
        // before reading.
        final ViewPager pager = activity.findViewById(R.id.fragment_journal_view_pager);
        TestApp.waitFor(() -> pager.getAdapter() != null
                && ((JournalFragmentViewPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((JournalFragmentViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * A failed issue fetch keeps the stored latest issue, sent with its number and volume; coming
     * back to the rebuilt tabs shows the issue fetched then.
     */
    @Test
    public void latestIssueTabShowsTheStoredIssueThenTheFetchedOne() throws Exception {
        // With aip 0, page 0 is the Latest Issue tab.
        final JournalHomeScreenActivity activity = launchHome(0);
        // The first issue-list fetch got 500, so the tab shows stored I4 as its display date, then
        // volume 12 and issue 4.
        assertTrue(((TextView) page(activity, 0)).getText().toString().contains("April 2024\nVolume 12, Issue 4"));
        // The analytics entry carries title, ISSN, issue number 4 and volume 12, in that order.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.startsWith("latest_issue_screen [The Journal, 1234-5678, 4, 12]")));
        // "7" is the journal _id seeded above.
        activity.onOpenAllIssuesFragment("7", page(activity, 0));
        // Runs the posted main-thread work so the fragment change completes before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // Going back rebuilds the tabs. The second issue-list request now returns I5, so the page
        // ends up on May 2024, Volume 12, Issue 5.
        TestApp.waitFor(() -> ((TextView) page(activity, 0)).getText().toString().contains("May 2024\nVolume 12, Issue 5"));
    }

    /**
     * The tab's list shows the stored articles when its fetch fails, and the fetched ones on reload,
     * keeping the local state of a stored one.
     */
    private void tabListFetchesOnReload(int aip, String stored, String fetched) throws Exception {
        final JournalHomeScreenActivity activity = launchHome(aip);
        // Clicking page 0 opens that tab's article list.
        page(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = activity.findViewById(R.id.lvDetailList);
        // The first list fetch got 500, so only the one stored article is shown.
        TestApp.waitFor(() -> list.getCount() == 1 && stored.equals(list.getItemAtPosition(0)));
        // This reload goes through the presenter. The repeated request to the same path now
        // answers, adding the fetched article.
        new JournalActivityPresenter(activity).handleOnActivityResult(activity.getSupportFragmentManager(), 0, 0, null, true);
        // The stored article stays first and the fetched one follows at position 1.
        TestApp.waitFor(() -> list.getCount() == 2 && fetched.equals(list.getItemAtPosition(1)));
        // This reads download_status across the article rows. A0's stored 2 is kept even in the
        // issue case, where the fetch returned A0 again; the other rows read 0.
        assertEquals("2,0,0", TestApp.column(JBSMContract.ArticleTable.CONTENT_URI, "download_status", "article_info_id"));
    }

    @Test
    public void issueContentsFetchTheIssuesArticles() throws Exception {
        // Issue I4's contents: stored "Kept" (A0), fetched "Fresh" (A1).
        tabListFetchesOnReload(0, "Kept", "Fresh");
    }

    @Test
    public void articlesInPressAreFetched() throws Exception {
        // The in-press list: stored "Stored" (P0), fetched "In press" (P1).
        tabListFetchesOnReload(1, "Stored", "In press");
    }

    /**
     * Collects tab titles in order so whole tab lists can be compared with one assertEquals.
     */
    private static List<String> titles(List<TabFragmentsModel> tabs) {
        final List<String> titles = new ArrayList<>();
        for (TabFragmentsModel tab : tabs) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    /**
     * The journal home's tabs for a journal with both optional tabs, opened on its default (most read).
     */
    @Test
    public void journalFragmentShowsTabsOnDefaultTab() throws Exception {
        final MockWebServer server = TestApp.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request fails, so only the stored journal row decides the tabs.
                return new MockResponse().setResponseCode(404);
            }
        });
        final ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("issn", "1234-5678");
        values.put("journal_title", "The Journal");
        // Together with the next flag, this turns on both optional tabs.
        values.put("is_aip_available", 1);
        values.put("is_show_top_article_section", 1);
        // A default_focus of 1 should select Most Read.
        values.put("default_focus", 1);
        mContext.getContentResolver().insert(JBSMContract.JournalsTable.CONTENT_URI, values);
        final Intent intent = new Intent(mContext, JournalHomeScreenActivity.class).putExtra(
                mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1234-5678"));
        final JournalHomeScreenActivity activity = Robolectric.buildActivity(JournalHomeScreenActivity.class, intent).setup().get();
        final ViewPager pager = activity.findViewById(R.id.fragment_journal_view_pager);
        TestApp.waitFor(() -> pager.getAdapter() != null);
        // Only the adapter is read from here on, so the server is no longer needed.
        server.shutdown();

        final PagerAdapter adapter = pager.getAdapter();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        assertEquals(Arrays.asList("Articles in Press", "Latest Issue", "Most Read", "All Issues"), titles);
        // Most Read sits at index 2 because Articles in Press and Latest Issue come before it.
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Without the optional tabs only Latest Issue and All Issues remain; an unknown default focus
     * selects Latest Issue wherever it is.
     */
    @Test
    public void optionalTabsAndUnknownFocus() {
        // A bare JournalBean enables neither optional tab.
        final JournalPresenter presenter = new JournalPresenter(mContext);
        final JournalBean journalBean = new JournalBean();
        assertEquals(Arrays.asList("Latest Issue", "All Issues"),
                titles(presenter.getFragmentsListForTabsAndPager(mContext, journalBean, new IssueInfo())));

        journalBean.setAipAvailable(true);
        // The AIP tab takes its title from the bean rather than "Articles in Press".
        journalBean.setAipTitle("Early View");
        final List<TabFragmentsModel> tabs = presenter.getFragmentsListForTabsAndPager(mContext, journalBean, new IssueInfo());
        assertEquals(Arrays.asList("Early View", "Latest Issue", "All Issues"), titles(tabs));
        // Focus 9 matches no tab, so the default is Latest Issue. That is index 1 here because the
        // AIP tab now comes first.
        assertEquals(1, presenter.getDefaultSelectedTabPosition(tabs, 9));
    }

    @Test
    public void attachWithoutListenerThrows() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The plain FragmentActivity host gives the fragment no listener. commitNow attaches
        // synchronously, so the failure is thrown inside assertThrows.
        assertThrows(RuntimeException.class, () -> activity.getSupportFragmentManager().beginTransaction()
                .add(new JournalBaseFragment(), "plain").commitNow());
    }
}
