package com.valronor.gmr.jat.jacs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.valronor.gmr.jat.jacs.database.DBHelper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Shared test plumbing. Robolectric gives every test a new application and data folder, while
 * singletons live on; the app's base URLs (string resources) point at 127.0.0.1:8089.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Drops the database singleton (the next test opens its own database) and the Firebase
     * instance the application created.
     */
    public static void reset() throws Exception {
        Field field = DBHelper.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        DBHelper helper = (DBHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
        FirebaseApp.clearInstancesForTest();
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
