/*
 * Drives the real app screen by screen under Robolectric. It starts an HTTP server as a separate
 * JVM process on port 8089, waits until that port accepts connections, grants storage permission
 * and builds the splash activity. follow then screenshots each activity, performs the one
 * interaction it needs, and builds the activity its started intent names. The loop stops when ten
 * seconds pass with nothing started. The server process is destroyed in finally, even when a step
 * throws.
 */
package com.valronor.gmr.jat.jacs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.valronor.gmr.jat.jacs.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.onboarding.view.IntroActivity;
import com.valronor.gmr.jat.jacs.splash.view.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not part of the test run: Robolectric hosts the app the way Android
 * would against the stand-in server. The application comes from the manifest, the launcher
 * activity starts with storage permission granted (a user who allowed it), each activity it
 * starts is followed (a user taps the intro's button, and the first journal on the multi-journal
 * home), and every screen is written as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Numbers the screenshots across the run, so the file names sort in visiting order, starting
     * with 1-SplashActivity.png.
     */
    private int mScreenCount;

    @Test
    public void start() throws Exception {
        // Running java with a .java path launches that single file in source mode. inheritIO sends
        // the server's output to this console. The port argument must match the 8089 the app's
        // base URLs use.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", "8089", "stubs/data").inheritIO().start();
        try {
            // A successful connect shows the server is listening. waitFor retries every 20 ms and
            // throws AssertionError after 10 s, which ends the run.
            TestApp.waitFor(() -> {
                try (Socket socket = new Socket("127.0.0.1", 8089)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            // Granted before the splash is built, because JBSMApplicationTest shows that a
            // foreground event without this permission only sets a flag and makes no calls.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // follow returns null when an activity starts nothing, and that is the only way the
            // loop ends.
            while (activity != null) {
                activity = follow(activity);
            }
        } finally {
            server.destroy();
        }
    }

    /**
     * Shows the screen, then waits for the activity it starts (none: the run ends there).
     */
    private Activity follow(Activity activity) throws Exception {
        if (activity instanceof MultiJournalHomeScreenActivity) {
            ListView list = findList(activity.getWindow().getDecorView());
            // The list fills asynchronously, so the click waits for an adapter with at least one
            // row, then clicks position 0 as a user would.
            TestApp.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
            screenshot(activity);
            list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        } else {
            // Other screens get three fixed seconds: waitFor keeps idling the main looper until
            // the deadline passes, letting animations and background loads settle before the
            // screenshot.
            long settle = System.currentTimeMillis() + 3000;
            TestApp.waitFor(() -> System.currentTimeMillis() > settle);
            screenshot(activity);
            if (activity instanceof IntroActivity) {
                activity.findViewById(R.id.btnIntroContinue).performClick();
            }
        }
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        try {
            // Each poll stores the intent it reads, so the intent that ends the wait is the one
            // kept. An AssertionError after 10 s means this activity started nothing.
            TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        } catch (AssertionError e) {
            System.out.println("The run ends on " + activity.getClass().getSimpleName());
            return null;
        }
        // Loads the class named by the intent's component and checks that it is an Activity. setup
        // then creates, starts, resumes and shows it with that intent.
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println(activity.getClass().getSimpleName() + " started " + type.getSimpleName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first ListView in child order, or null
     * when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size. At xhdpi (2 px per dp), the
        // configured 360x640 dp screen is about 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", ++mScreenCount + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use. PNG is lossless, so the quality value 100 has no
        // effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
