package com.valronor.gmr.jat.jacs.journal.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.model.TabFragmentsModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class JournalPresenterTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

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
                return new MockResponse().setResponseCode(404);
            }
        });
        final ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("issn", "1234-5678");
        values.put("journal_title", "The Journal");
        values.put("is_aip_available", 1);
        values.put("is_show_top_article_section", 1);
        values.put("default_focus", 1);
        mContext.getContentResolver().insert(JBSMContract.JournalsTable.CONTENT_URI, values);
        final Intent intent = new Intent(mContext, JournalHomeScreenActivity.class).putExtra(
                mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1234-5678"));
        final JournalHomeScreenActivity activity = Robolectric.buildActivity(JournalHomeScreenActivity.class, intent).setup().get();
        final ViewPager pager = activity.findViewById(R.id.fragment_journal_view_pager);
        TestApp.waitFor(() -> pager.getAdapter() != null);
        server.shutdown();

        final PagerAdapter adapter = pager.getAdapter();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        assertEquals(Arrays.asList("Articles in Press", "Latest Issue", "Most Read", "All Issues"), titles);
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Without the optional tabs only Latest Issue and All Issues remain; an unknown default focus
     * selects Latest Issue wherever it is.
     */
    @Test
    public void optionalTabsAndUnknownFocus() {
        final JournalPresenter presenter = new JournalPresenter(mContext);
        final JournalBean journalBean = new JournalBean();
        assertEquals(Arrays.asList("Latest Issue", "All Issues"),
                titles(presenter.getFragmentsListForTabsAndPager(mContext, journalBean, new IssueInfo())));

        journalBean.setAipAvailable(true);
        journalBean.setAipTitle("Early View");
        final List<TabFragmentsModel> tabs = presenter.getFragmentsListForTabsAndPager(mContext, journalBean, new IssueInfo());
        assertEquals(Arrays.asList("Early View", "Latest Issue", "All Issues"), titles(tabs));
        assertEquals(1, presenter.getDefaultSelectedTabPosition(tabs, 9));
    }

    @Test
    public void attachWithoutListenerThrows() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertThrows(RuntimeException.class, () -> activity.getSupportFragmentManager().beginTransaction()
                .add(new JournalBaseFragment(), "plain").commitNow());
    }
}
