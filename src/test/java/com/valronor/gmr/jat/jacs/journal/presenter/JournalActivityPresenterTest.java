/*
 * Robolectric tests of the journal home screen and its presenter. They run against a mock server
 * that answers every request with 404 and a single seeded journal with _id 7. launchHome opens the
 * home for that ISSN and waits for the title read from storage. The tests follow the toolbar's
 * explore item into explore and its sub-lists, and check that a login result reaches the top
 * fragment. They also drive the upgrade dialog's outcomes on fresh presenters and check the banner
 * ad for a set and a blank unit id. Teardown shuts the server down before TestApp.reset.
 */
package com.valronor.gmr.jat.jacs.journal.presenter;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.app.AppConfigModel;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.explore.view.ExploreSingleJournalFragment;
import com.valronor.gmr.jat.jacs.journal.model.JournalAdsConfigModel;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalFragment;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityPresenterTest {

    private static final String ISSN = "1234-5678";
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestApp.startServer();
        // Every request fails with 404, so screens fill only from stored rows.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        // The journal row is inserted here, so every test starts with journal 7 under this ISSN.
        final ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("issn", ISSN);
        values.put("journal_title", "The Journal");
        RuntimeEnvironment.getApplication().getContentResolver().insert(JBSMContract.JournalsTable.CONTENT_URI, values);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
        TestApp.reset();
    }

    private JournalHomeScreenActivity launchHome() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), JournalHomeScreenActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL),
                        new JournalNavigationModel(ISSN));
        final JournalHomeScreenActivity activity = Robolectric.buildActivity(JournalHomeScreenActivity.class, intent).setup().get();
        // The title arrives asynchronously from the stored journal, so the wait makes sure the
        // home has loaded before a test acts on it.
        TestApp.waitFor(() -> "The Journal".equals(String.valueOf(activity.getTitle())));
        return activity;
    }

    /**
     * The home shows the journal of its navigation model and hands a login result to the screen on top.
     */
    @Test
    public void homeShowsJournalAndRoutesResultToTopFragment() throws Exception {
        final JournalHomeScreenActivity activity = launchHome();
        // The first stacked fragment is the journal screen.
        assertTrue(activity.getLastStackedFragment() instanceof JournalFragment);

        // The toolbar's Explore action puts explore on top; its Login button asks for a login.
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(1)).click();
        // Item index 1 is the explore action; idling lets the fragment change finish so explore is
        // on top.
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment explore = activity.getLastStackedFragment();
        assertTrue(explore instanceof ExploreSingleJournalFragment);
        explore.requireView().findViewById(R.id.btnExploreLogin).performClick();
        final Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult delivers LOGIN_SUCCESSFUL to the activity, which passes it on to explore
        // on top; the logged-in label then shows.
        shadowOf(activity).receiveResult(login, activity.getResources().getInteger(R.integer.LOGIN_SUCCESSFUL), null);
        assertEquals(View.VISIBLE, explore.requireView().findViewById(R.id.tvExploreLoggedIn).getVisibility());
    }

    /**
     * The menu is rebuilt on each call, so the title reflects the current explore badge.
     */
    private static String exploreTitle(JournalHomeScreenActivity activity) {
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.getItem(1).getTitle().toString();
    }

    /**
     * Clicks an explore button, waits for a two-row list, then goes back so explore is on top for
     * the next call. The caller still reads the first row from the returned list after the back
     * press.
     */
    private static ListView openFromExplore(JournalHomeScreenActivity activity, int button) throws Exception {
        activity.getLastStackedFragment().requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = activity.findViewById(R.id.lvDetailList);
        TestApp.waitFor(() -> list.getCount() == 2);
        activity.onBackPressed();
        return list;
    }

    /**
     * Explore leads to the journal's two feeds and to the two announcements, which then no longer
     * count; the RSS dot shows while feeds are stored.
     */
    @Test
    public void exploreListsMedicalAlertsAndAnnouncementsWhichAreThenRead() throws Exception {
        // Two feeds for journal 7 and two announcements; the explore title counts the two unread
        // announcements as (2).
        insert(JBSMContract.FeedCentralJournalTable.CONTENT_URI, "feed_id", 1, "journal_id", 7, "feed_title", "Drugs");
        insert(JBSMContract.FeedCentralJournalTable.CONTENT_URI, "feed_id", 2, "journal_id", 7, "feed_title", "Devices");
        insert(JBSMContract.AnnouncementsTable.CONTENT_URI, "announcement_id", "N1", "title", "New editor");
        insert(JBSMContract.AnnouncementsTable.CONTENT_URI, "announcement_id", "N2", "title", "Call for papers");
        final JournalHomeScreenActivity activity = launchHome();
        TestApp.waitFor(() -> "Explore (2)".equals(exploreTitle(activity)));
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(1)).click();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Drugs", openFromExplore(activity, R.id.btnExploreMedicalAlerts).getItemAtPosition(0));
        assertEquals("New editor", openFromExplore(activity, R.id.btnExploreAnnouncements).getItemAtPosition(0));
        // Once the announcements are read the count is gone, and only the dot for stored feeds
        // remains.
        TestApp.waitFor(() -> "Explore •".equals(exploreTitle(activity)));

        // Deleting every feed and then calling onApplicationForeground makes the home check again,
        // which leaves the plain title.
        RuntimeEnvironment.getApplication().getContentResolver().delete(JBSMContract.FeedCentralJournalTable.CONTENT_URI, null, null);
        activity.onApplicationForeground();
        TestApp.waitFor(() -> "Explore".equals(exploreTitle(activity)));
    }

    /**
     * "Remind later" keeps offering the upgrade; "upgrade" (which opens the store) and cancelling stop it.
     */
    @Test
    public void upgradeDialogHandlers() throws Exception {
        final JournalHomeScreenActivity activity = launchHome();
        final AppConfigModel config = new AppConfigModel();
        // The config carries an update version, so the presenter has an upgrade to offer.
        config.setUpdateVersion("999");

        final JournalActivityPresenter presenter = new JournalActivityPresenter(activity);
        presenter.setAppConfigModel(config);
        final AlertDialog remindLater = showUpgrade(presenter);
        // The negative button is remind later: it dismisses the dialog, and the next call builds a
        // new one, as assertNotSame shows.
        remindLater.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = showUpgrade(presenter);
        assertNotSame(remindLater, dialog);
        // The positive button opens the store listing for this package. After that, the latest
        // dialog is still the old one, so no new dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertSame(dialog, showUpgrade(presenter));

        // A fresh presenter is needed here, since the first one no longer shows the dialog.
        final JournalActivityPresenter cancelled = new JournalActivityPresenter(activity);
        cancelled.setAppConfigModel(config);
        dialog = showUpgrade(cancelled);
        // Cancelling stops it as well: showUpgrade returns the same dialog again.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, showUpgrade(cancelled));
    }

    /**
     * Asks for the dialog, idles so it shows, and returns the latest dialog. When nothing new is
     * shown, the previous dialog comes back, which the assertSame checks rely on.
     */
    private static AlertDialog showUpgrade(JournalActivityPresenter presenter) {
        presenter.displayUpdateVersionDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The journal's banner id for this device shows the ad after its delay; a blank one hides the banner.
     */
    @Test
    public void bannerHiddenWhenDeviceAdIdBlank() throws Exception {
        final ContentValues values = new ContentValues();
        values.put("banner_ad_phone", "phone-unit");
        // An update with no selection sets the phone unit on every journal row, here only journal
        // 7.
        RuntimeEnvironment.getApplication().getContentResolver().update(JBSMContract.JournalsTable.CONTENT_URI, values, null, null);
        final JournalHomeScreenActivity activity = launchHome();
        final LinearLayout banner = activity.findViewById(R.id.activity_journal_home_screen_ll_banner_ad);
        // The banner becomes visible only after a delay, so the test waits for that and then
        // expects one ad view inside it.
        TestApp.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(1, banner.getChildCount());

        final JournalActivityPresenter presenter = new JournalActivityPresenter(activity);
        // A blank phone unit with a tablet unit set: on this device setupBannerAdView reads the
        // blank one and hides the banner.
        presenter.setJournalAdsConfigModel(new JournalAdsConfigModel(" ", "tablet-unit"));
        presenter.setupBannerAdView(activity, banner);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
