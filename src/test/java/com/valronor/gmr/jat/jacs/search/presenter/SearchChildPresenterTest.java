/*
 * Robolectric tests of the search screen and SearchChildPresenter. One end-to-end test opens
 * search from the journal home menu and searches "heart" in all three scope tabs. It waits for the
 * fetched details to be stored and downloads a PDF from a result row. The others call the
 * presenter directly to cover the delete dialog, mapping download broadcasts to ArticleInfo, the
 * access check for articles without an issue, and offline behaviour. Results and errors from the
 * presenter go into mCalls through one shared observer.
 */
package com.valronor.gmr.jat.jacs.search.presenter;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessParameters;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.search.model.SearchArticleDeleteModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchChildPresenterTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty list.
     */
    private final List<Object> mCalls = new ArrayList<>();
    private MockWebServer mServer;

    @After
    public void tearDown() throws Exception {
        if (mServer != null) {
            mServer.shutdown();
        }
        TestApp.reset();
    }

    /**
     * Unlike a subscribe-counting recorder, this ignores onSubscribe, so mCalls holds only results
     * and errors and its size counts completed calls.
     */
    private final SingleObserver<Object> mRecorder = new SingleObserver<Object>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(Object result) {
            mCalls.add(result);
        }

        @Override
        public void onError(Throwable e) {
            mCalls.add(e);
        }
    };

    @SuppressWarnings("unchecked")
    private <T> SingleObserver<T> recorder() {
        // The cast is unchecked but holds, because the observer only stores values as Object
        // whatever T is.
        return (SingleObserver<T>) mRecorder;
    }

    /**
     * Inserts one article row with the given journal, issue and open-access flag.
     */
    private void article(String pii, int journalId, String issuePii, String title, int openAccess) {
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", pii, "journal_id", journalId,
                "issue_pii", issuePii, "article_title", title, "is_open_access", openAccess);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * contentEquals compares the CharSequence without converting it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition ends at once for any view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchInEachScopeListsTheMatchingStoredArticlesAndADownloadUpdatesItsRow() throws Exception {
        mServer = TestApp.startServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only A1's PDF and A1's metadata in issue I-1 are answered; every other path gets
                // 404.
                return "/content/download/article/1111-2222/A1.pdf".equals(request.getPath())
                        ? new MockResponse().setBody("%PDF")
                        : "/content/metadata/article/1111-2222/I-1/A1".equals(request.getPath())
                        ? new MockResponse().setBody("{\"article\":{\"articleTitle\":\"Heart failure\",\"authors\":\"Ana Rivera\"}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 1, "issn", "1111-2222", "journal_title", "One");
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 2, "issn", "3333-4444", "journal_title", "Two");
        insert(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", "I-1", "j_id", 1, "cover_date", "2026-01-01");
        // Three titles match "heart". A1 and A2 are in journal 1 but in different issues, A3 is in
        // journal 2, and A4 does not match.
        article("A1", 1, "I-1", "Heart failure", 1);
        article("A2", 1, "I-2", "Heart valves", 0);
        article("A3", 2, "I-9", "Heart rhythm", 0);
        article("A4", 1, "I-1", "Lung", 0);

        final Intent intent = new Intent(mContext, JournalHomeScreenActivity.class).putExtra(
                mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1111-2222"));
        final JournalHomeScreenActivity home = Robolectric.buildActivity(JournalHomeScreenActivity.class, intent).setup().get();
        // The title changes to the journal's title once the home has loaded the journal.
        TestApp.waitFor(() -> "One".contentEquals(home.getTitle()));
        final RoboMenu menu = new RoboMenu(home);
        // Fills a Robolectric menu so that its first item, which opens search, can be clicked.
        home.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        TestApp.waitFor(() -> home.findViewById(R.id.fragment_search_tab_layout) != null
                && ((TabLayout) home.findViewById(R.id.fragment_search_tab_layout)).getTabCount() == 3);
        final EditText search = home.findViewById(R.id.fragment_search_et_search);
        search.setText("heart");
        // Sends the keyboard's search action, which runs the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final ViewPager pager = home.findViewById(R.id.fragment_search_view_pager);
        final RecyclerView[] results = new RecyclerView[3];
        for (int tab = 0; tab < 3; tab++) {
            // The expected counts 1, 2 and 3 fit the seeded rows. Only A1 is in issue I-1, A1 and
            // A2 are in journal 1, and A1 to A3 span both journals.
            final int expected = tab + 1;
            final Fragment child = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
            // Selecting the tab lets the pager create the child's view, which the wait below
            // needs.
            pager.setCurrentItem(tab);
            TestApp.waitFor(() -> child.getView() != null && ((RecyclerView) child.getView()
                    .findViewById(R.id.fragment_search_child_rv_results)).getAdapter().getItemCount() == expected);
            results[tab] = child.getView().findViewById(R.id.fragment_search_child_rv_results);
        }
        // The shown results' details are fetched and stored.
        TestApp.waitFor(() -> TestApp.column(JBSMContract.ArticleTable.CONTENT_URI, "authors", "article_info_id")
                .startsWith("Ana Rivera,"));
        // The third tab's first row is A1.
        final View firstRow = results[2].getChildAt(0);
        assertTrue(shows(firstRow, "Heart failure"));
        // The download fetches A1's PDF from the server. The row then shows "Downloaded" and the
        // file exists at the article's path.
        firstRow.findViewById(R.id.item_search_result_btn_download).performClick();
        TestApp.waitFor(() -> shows(results[2], "Downloaded"));
        assertTrue(new File(DownloadUtils.getArticleFilePath(mContext, "1111-2222", "A1")).exists());
    }

    @Test
    public void deleteDialogOfABookmarkedArticleOffersNoDelete() throws Exception {
        final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        final SearchChildPresenter presenter = new SearchChildPresenter(activity);
        final ArticleInfo bookmarked = new ArticleInfo("A1");
        bookmarked.setArticleBookmarked(true);
        // A bookmarked article gets only an OK button; the delete button is hidden.
        presenter.handleArticleDeleteOperation(bookmarked, recorder(), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        final ArticleInfo downloaded = new ArticleInfo("A2");
        downloaded.setJournalISSN("1111-2222");
        final File file = new File(DownloadUtils.getArticleFilePath(mContext, "1111-2222", "A2"));
        // Creates the file so there is something to delete. mkdirs returns false if the directory
        // already exists, which would fail this assertion.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        presenter.handleArticleDeleteOperation(downloaded, recorder(), 4);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming the delete reports back through the recorder.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> mCalls.size() == 1);
        // Response code 1 comes with the file being removed.
        assertEquals(1, ((SearchArticleDeleteModel) mCalls.get(0)).getDeleteResponseCode());
        assertFalse(file.exists());
    }

    @Test
    public void downloadBroadcastOfAnotherEntryTypeYieldsAnEmptyArticleInfo() throws Exception {
        final SearchChildPresenter presenter = new SearchChildPresenter(mContext);
        // Registers the recorder for download broadcasts sent through LocalBroadcastManager.
        presenter.registerDownloadActionChangeListener(recorder());
        // The first broadcast is an article download; 7 is another entry type.
        for (int entryType : new int[]{DownloadConstants.ENTRY_TYPE_ARTICLE, 7}) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent("com.valronor.gmr.jat.jacs.ACTION_DOWNLOADINGRECEIVER").addCategory(Intent.CATEGORY_DEFAULT)
                            .putExtra("extra_download_info", new DownloadInfo("A1", entryType, DownloadConstants.STATUS_DOWNLOADED)));
        }
        TestApp.waitFor(() -> mCalls.size() == 2);
        // Unregisters so that broadcasts from later code cannot reach mCalls.
        presenter.unregisterDownloadActionChangeListener(mContext);
        // Each broadcast is mapped on its own thread, so the two may arrive in either order.
        final int mapped = ((ArticleInfo) mCalls.get(0)).getArticleInfoId() != null ? 0 : 1;
        assertEquals("A1", ((ArticleInfo) mCalls.get(mapped)).getArticleInfoId());
        // The mapped ArticleInfo carries the broadcast's download status.
        assertEquals(DownloadConstants.STATUS_DOWNLOADED, ((ArticleInfo) mCalls.get(mapped)).getDownloadStatus());
        assertNull(((ArticleInfo) mCalls.get(1 - mapped)).getArticleInfoId());
    }

    @Test
    public void articleWithoutIssueTakesTheAipAccessPath() throws Exception {
        // An empty issue_pii stores A1 without an issue.
        article("A1", 1, "", "Heart failure", 1);
        final SearchChildPresenter presenter = new SearchChildPresenter(mContext);
        presenter.setSelectedJournalId("1");
        // "" and "0" both count as no issue, so the access result carries a null issuePii; only
        // "I-1" is kept. Access is granted in every case.
        for (String issueId : new String[]{"", "0", "I-1"}) {
            presenter.requestArticleDownloadWithAccessCheck(null, issueId, "A1", recorder());
            TestApp.waitFor(() -> mCalls.size() == 1);
            // Removing the result leaves mCalls empty, so the next iteration can wait for size 1
            // again.
            final AccessParameters accessParameters = (AccessParameters) mCalls.remove(0);
            assertEquals(issueId.equals("I-1") ? "I-1" : null, accessParameters.issuePii);
            assertTrue(accessParameters.isAccessGranted);
        }
    }

    @Test
    public void offlineShowsTheSnackbarAndCallsNothing() {
        // With no active network, the presenter should refuse to act.
        shadowOf(mContext.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final String message = mContext.getString(R.string.error_check_your_connection);
        final AppCompatActivity first = Robolectric.setupActivity(AppCompatActivity.class);
        final AppCompatActivity second = Robolectric.setupActivity(AppCompatActivity.class);
        final SearchChildPresenter presenter = new SearchChildPresenter(first);
        presenter.setSelectedJournalId("1");

        // The offline message appears as a snackbar in the view that was passed in, which here is
        // the first activity's content.
        presenter.requestArticleDownloadWithAccessCheck(first.findViewById(android.R.id.content), "I-1", "A1", recorder());
        shadowOf(first.getMainLooper()).idle();
        assertTrue(shows(first.getWindow().getDecorView(), message));
        // The login dialog path checks connectivity too, and shows its snackbar in the second
        // activity.
        presenter.displayLoginDialog(second, second.findViewById(android.R.id.content),
                new AccessParameters("1", "I-1", "A1", false), mCalls::add);
        shadowOf(first.getMainLooper()).idle();
        assertTrue(shows(second.getWindow().getDecorView(), message));
        // Nothing was recorded, no article was selected and no dialog was opened.
        assertTrue(mCalls.isEmpty());
        assertNull(presenter.getSelectedArticleInfoId());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
