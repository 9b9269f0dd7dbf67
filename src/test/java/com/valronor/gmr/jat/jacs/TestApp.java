package com.valronor.gmr.jat.jacs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.valronor.gmr.jat.jacs.app.ApplicationLifecycleHandler;
import com.valronor.gmr.jat.jacs.database.DBHelper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared test plumbing. Robolectric gives every test a new application and data folder, while
 * singletons live on; the app's base URLs (string resources) point at 127.0.0.1:8089.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Drops the database singleton (the next test opens its own database), the Firebase instance
     * the application created, and the lifecycle handler's listeners and counts (the next test's
     * application registers its own).
     */
    public static void reset() throws Exception {
        Field field = field(DBHelper.class, "sInstance");
        DBHelper helper = (DBHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
        FirebaseApp.clearInstancesForTest();
        ((List<?>) field(ApplicationLifecycleHandler.class, "mListeners").get(ApplicationLifecycleHandler.INSTANCE)).clear();
        field(ApplicationLifecycleHandler.class, "mStartedActivities").set(ApplicationLifecycleHandler.INSTANCE, 0);
        field(ApplicationLifecycleHandler.class, "mIsInForeground").set(ApplicationLifecycleHandler.INSTANCE, false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Inserts a row of the given columns and values through the provider.
     */
    public static void insert(Uri uri, Object... columnsAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /**
     * The column's values in every row of the table, joined by commas.
     */
    public static String column(Uri uri, String column, String order) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{column}, null, null, order)) {
            final StringBuilder values = new StringBuilder();
            while (cursor.moveToNext()) {
                values.append(values.length() > 0 ? "," : "").append(cursor.getString(0));
            }
            return values.toString();
        }
    }

    /**
     * A mock server where the app's base URLs point.
     */
    public static MockWebServer startServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
        return server;
    }

    /**
     * Runs the main looper until the condition holds (background Rx work included), at most 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
