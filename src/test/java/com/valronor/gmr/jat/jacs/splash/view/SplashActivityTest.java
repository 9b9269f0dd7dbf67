/*
 * Drives SplashActivity under Robolectric against a MockWebServer and checks which screen it opens
 * next. The cases are the single-journal home, the multi-journal home, the intro on a first
 * launch, the home read from the database when offline, and finishing when the permission dialog
 * is denied. startSplash edits the metadata, installs the dispatcher, grants storage permission
 * and sets the intro preference, all before the activity is built. waitForNextScreen waits until
 * the splash finishes, then checks the intent it started. Because the splash waits in real time,
 * every check polls through TestApp.waitFor.
 */
package com.valronor.gmr.jat.jacs.splash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.jat.jacs.onboarding.view.IntroActivity;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The splash waits SPLASH_DELAY (5 s, real time) before it navigates.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Typed as Application so shadowOf can grant permissions and read the activities it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * tearDown shuts this server down unconditionally, so every test must assign it, even a test
     * that makes no request.
     */
    private MockWebServer server;
    private SplashActivity activity;
    /* Set by the test of a first launch; the other tests launch the app again. */
    private boolean firstLaunch;


    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestApp.reset();
    }

    /**
     * Serves the stand-in app metadata with both journals or only the first (0: every request
     * fails), then starts the splash as a user who granted storage permission.
     */
    private void startSplash(int journals) throws Exception {
        // The path is relative, so the test must run from the directory that holds the stubs
        // folder.
        final JSONObject metadata = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/data/content/metadata/app/DEMO.json")), StandardCharsets.UTF_8));
        // 1 drops the second journal and 2 keeps both. With 0 the file is still read, but the
        // dispatcher refuses every request.
        if (journals == 1) {
            metadata.getJSONObject("app").getJSONArray("journals").remove(1);
        }
        server = TestApp.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The whole request path must equal this string; any other request, and every
                // request when journals is 0, gets 404.
                return journals > 0 && request.getPath().equals("/content/metadata/app/DEMO")
                        ? new MockResponse().setBody(metadata.toString()) : new MockResponse().setResponseCode(404);
            }
        });
        // Granting the permission keeps the custom permission dialog away; the deny test leaves it
        // ungranted to get that dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The preference is written before the activity is built, so the splash reads the value
        // the test chose.
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(app, firstLaunch);
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Intent waitForNextScreen(Class<?> screen) throws Exception {
        // The delayed result arrives on the main thread, which starts the screen, then finishes.
        TestApp.waitFor(activity::isFinishing);
        // getNextStartedActivity takes the intent off the queue, so a later call returns the next
        // one.
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private int journalCount() {
        // Counts the rows in the journals table; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void onlineStoresTheMetadataAndOpensTheSingleJournalHomeAfterTheDelay() throws Exception {
        startSplash(1);
        // The metadata is stored well before the delay ends. The null check proves no screen was
        // started yet.
        TestApp.waitFor(() -> journalCount() == 1);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The remaining journal's ISSN reaches the home through the navigation model extra.
        final Intent intent = waitForNextScreen(JournalHomeScreenActivity.class);
        assertEquals("1111-2222", ((JournalNavigationModel) intent.getSerializableExtra(
                app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL))).getJournalIssn());
    }

    @Test
    public void moreThanOneJournalOpensTheMultiJournalHome() throws Exception {
        // With both journals stored, the splash opens the multi-journal home.
        startSplash(2);
        waitForNextScreen(MultiJournalHomeScreenActivity.class);
    }

    @Test
    public void aFirstLaunchShowsTheIntroOnceThenTheHome() throws Exception {
        // This must be set before startSplash, which writes it into the intro preference.
        firstLaunch = true;
        startSplash(1);
        final Intent intent = waitForNextScreen(IntroActivity.class);
        final IntroScreenNavigationModel model = (IntroScreenNavigationModel) intent
                .getSerializableExtra(app.getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL));
        // The intro is told how many journals exist, here the single one left in the metadata.
        assertEquals(1, model.getJournalCount());
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        // Creating the intro clears the flag, so a later launch skips it.
        assertFalse(JBSMSharedPreference.INSTANCE.isDisplayIntroScreen(app));
        // Continue finishes the intro and opens the single journal's home.
        intro.findViewById(R.id.btnIntroContinue).performClick();
        assertTrue(intro.isFinishing());
        assertEquals("1111-2222", ((JournalNavigationModel) shadowOf(app).getNextStartedActivity().getSerializableExtra(
                app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL))).getJournalIssn());
    }

    @Test
    public void offlineShowsTheSnackbarAndOpensTheHomeFromTheDatabase() throws Exception {
        // A disconnected Wi-Fi network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        // This row is inserted directly because the offline path can only open a journal already
        // in the database.
        final ContentValues journal = new ContentValues();
        journal.put("_id", 5);
        journal.put("issn", "5555-6666");
        app.getContentResolver().insert(JBSMContract.JournalsTable.CONTENT_URI, journal);
        startSplash(0);
        // Material's Snackbar text view; the offline message is already shown once setup returns.
        final TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.error_check_your_connection), snackbar.getText().toString());
        // The 6 s sleep outlasts the 5 s splash delay while this thread holds the main looper. If
        // the activity has finished here, the navigation ran off the main thread, as the assertion
        // message says.
        Thread.sleep(6000);
        assertFalse("navigated off the main thread", activity.isFinishing());
        final Intent intent = waitForNextScreen(JournalHomeScreenActivity.class);
        assertEquals("5555-6666", ((JournalNavigationModel) intent.getSerializableExtra(
                app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL))).getJournalIssn());
    }

    @Test
    public void denyingTheCustomPermissionDialogFinishes() throws Exception {
        // The server is started only so that tearDown has one to shut down; no dispatcher is set.
        server = TestApp.startServer();
        // No permission is granted here, so the splash shows its custom dialog, which
        // getLatestDialog then fetches.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPermissionDeny).performClick();
        assertTrue(activity.isFinishing());
        // After a denial nothing was started, so the app goes no further than the splash.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
