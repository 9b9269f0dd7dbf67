/*
 * Tests how the application reacts when an activity comes to the foreground, using a MockWebServer
 * that records every path and answers 404. The listener set in setUp counts foreground events.
 * With storage permission, start() clears the launch flag, notifies the listener and requests
 * announcements. It asks for app metadata only when the stored last-call date is old enough: one
 * hour old gives no request, three hours gives one. Without permission, only the flag is set.
 */
package com.valronor.gmr.jat.jacs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.database.DatabaseQueries;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JBSMApplicationTest {

    /**
     * One hour in milliseconds, used to date the stored metadata call back.
     */
    private static final long HOUR = 3_600_000;

    private JBSMApplication app;
    private MockWebServer server;
    /**
     * Paths are added on the server's dispatcher thread and read on the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Counts foreground callbacks. A stop followed by another start adds one more.
     */
    private int foregrounds;


    @Before
    public void setUp() throws Exception {
        app = (JBSMApplication) RuntimeEnvironment.getApplication();
        app.setOnActivityForegroundEventListener(() -> foregrounds++);
        // The last-call check runs at once, so a refresh not started is known when start() returns.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = TestApp.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Every request fails with 404. The tests only check which paths were requested.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Restores RxJava's default schedulers so the trampoline override does not carry into
        // later tests.
        RxJavaPlugins.reset();
        server.shutdown();
        TestApp.reset();
    }

    private void setLastMetadataCall(long time) {
        final ContentValues values = new ContentValues();
        // The date row uses journal_id "0". Clearing the table first leaves this as the only date
        // row.
        values.put("journal_id", "0");
        values.put("app_metadata_call_date", time);
        app.getContentResolver().delete(JBSMContract.DatesTable.CONTENT_URI, null, null);
        app.getContentResolver().insert(JBSMContract.DatesTable.CONTENT_URI, values);
    }

    private long metadataRequests() {
        // startsWith also counts the metadata path if a query string is added.
        return paths.stream().filter(path -> path.startsWith("/content/metadata/app/DEMO")).count();
    }

    @Test
    public void foregroundWithPermissionRefreshesMetadataOnlyWhenTheLastCallIsOverTwoHoursOld() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flag starts true, so the assertion after start() shows the foreground with
        // permission clears it.
        JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(app, true);
        final long lastCall = System.currentTimeMillis() - HOUR;
        setLastMetadataCall(lastCall);

        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertFalse(JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(app));
        assertEquals(1, foregrounds);
        // With the last call one hour old, the stored date is unchanged.
        assertEquals(lastCall, DatabaseQueries.fetchLastAppMetadataServiceCallDate(app));
        // Waiting for the announcement request first means the foreground calls have gone out
        // before the test checks that none was a metadata call.
        TestApp.waitFor(() -> paths.stream().anyMatch(path -> path.startsWith("/content/announcement/list/")));
        assertEquals(0, metadataRequests());

        // Leaving and returning: with the date moved to three hours ago, the second start sends
        // exactly one metadata request and a second foreground event.
        controller.stop();
        setLastMetadataCall(System.currentTimeMillis() - 3 * HOUR);
        controller.start();
        TestApp.waitFor(() -> metadataRequests() == 1);
        assertEquals(2, foregrounds);
    }

    @Test
    public void foregroundWithoutPermissionOnlySetsTheFlag() {
        // No permission is granted: the flag is set, the listener is not called and no call date
        // is stored (0). The lifecycle handler still reports the app in the foreground.
        Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(app));
        assertEquals(0, foregrounds);
        assertEquals(0, DatabaseQueries.fetchLastAppMetadataServiceCallDate(app));
        assertTrue(ApplicationLifecycleHandler.INSTANCE.isAppInForeground());
    }
}
