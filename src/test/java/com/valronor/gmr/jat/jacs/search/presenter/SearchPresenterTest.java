/*
 * Tests the search screen under Robolectric, first through SearchPresenter alone and then through
 * the real journal home activity. tabTitles builds a presenter with a navigation model and blocks
 * on the tab list it produces. The test seeds journal and issue rows with TestApp.insert, opens
 * search from the home's options menu and checks the three scope tabs. It then submits a query,
 * checks that the query shows in the history list, clears the history and checks that the history
 * table is empty.
 */
package com.valronor.gmr.jat.jacs.search.presenter;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.annimon.stream.Stream;
import com.google.android.material.tabs.TabLayout;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.search.model.SearchNavigationModel;
import com.valronor.gmr.jat.jacs.search.model.SearchTabFragmentsModel;
import com.valronor.gmr.jat.jacs.search.view.SearchFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    /**
     * The Robolectric application; it builds the presenter and also queries the content provider
     * directly.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after each test, because the test writes rows and search history through the shared
        // app.
        TestApp.reset();
    }

    /**
     * Example: with only journal 1 stored and the model ("1111-2222", "One", 1, ""), this gives
     * ["This Journal"].
     */
    private List<String> tabTitles(SearchNavigationModel searchNavigationModel) {
        final SearchPresenter presenter = new SearchPresenter(mContext);
        presenter.setSearchNavigationModel(searchNavigationModel);
        // blockingGet waits on this thread for the list, so the titles are final before they are
        // mapped. The empty lambda is a listener the titles never use.
        final List<SearchTabFragmentsModel> tabs = presenter.getSearchFragmentsListForTabsAndPager(mContext, view -> {
        }).blockingGet();
        return Stream.of(tabs).map(SearchTabFragmentsModel::getTitle).toList();
    }

    @Test
    public void searchFromTheJournalHomeHasAScopeTabEachAndKeepsHistoryUntilCleared() throws Exception {
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 1, "issn", "1111-2222", "journal_title", "One");
        assertEquals(Arrays.asList("This Journal"), tabTitles(new SearchNavigationModel("1111-2222", "One", 1, "")));
        // A second journal and an issue of journal 1 are added before the home opens, and the
        // later checks then expect three scope tabs.
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 2, "issn", "3333-4444", "journal_title", "Two");
        insert(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", "I-1", "j_id", 1, "cover_date", "2026-01-01");

        final Intent intent = new Intent(mContext, JournalHomeScreenActivity.class).putExtra(
                mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1111-2222"));
        // setup() carries the activity through create, start and resume before the test touches
        // it.
        final JournalHomeScreenActivity home = Robolectric.buildActivity(JournalHomeScreenActivity.class, intent).setup().get();
        // The title is loaded after setup, so the test polls for it instead of reading it at once.
        TestApp.waitFor(() -> "One".contentEquals(home.getTitle()));
        final RoboMenu menu = new RoboMenu(home);
        // The options menu is inflated into a RoboMenu so its first item can be clicked; that
        // click opens search.
        home.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        // The test waits for both the stacked SearchFragment and all three tabs, because the tabs
        // fill in after the fragment appears.
        TestApp.waitFor(() -> home.getLastStackedFragment() instanceof SearchFragment
                && ((TabLayout) home.findViewById(R.id.fragment_search_tab_layout)).getTabCount() == 3);
        final TabLayout tabs = home.findViewById(R.id.fragment_search_tab_layout);
        assertEquals("This Issue", tabs.getTabAt(0).getText());
        assertEquals("This Journal", tabs.getTabAt(1).getText());
        assertEquals("All Journals", tabs.getTabAt(2).getText());

        final EditText search = home.findViewById(R.id.fragment_search_et_search);
        search.setText("heart");
        // The search action submits "heart" as a query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The click on the field is what is expected to reveal the history panel, which the next
        // wait checks.
        search.performClick();
        final ListView history = home.findViewById(R.id.fragment_search_lv_history);
        final View historyPanel = home.findViewById(R.id.fragment_search_ll_history);
        TestApp.waitFor(() -> historyPanel.getVisibility() == View.VISIBLE);
        // The query just submitted is expected as the first history entry.
        assertEquals("heart", history.getAdapter().getItem(0));

        home.findViewById(R.id.fragment_search_btn_clear_history).performClick();
        TestApp.waitFor(() -> historyPanel.getVisibility() == View.GONE);
        // The test queries the table itself, so it proves the rows were deleted and not only
        // hidden; try-with-resources closes the cursor.
        try (Cursor cursor = mContext.getContentResolver().query(JBSMContract.SearchHistoryTable.CONTENT_URI, null, null, null, null)) {
            assertTrue(cursor.getCount() == 0);
        }
    }
}
