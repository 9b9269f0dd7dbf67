/*
 * Tests how deep links travel from an incoming VIEW intent or a push bundle into the app's
 * screens, and how the navigate-away dialog is themed. landOn resolves a link to the journal home
 * and lets that first instance finish. It then relaunches the home with the intent the first one
 * started and waits for the detail list it ends on. Parsing is checked directly for bundles and
 * URIs that are not deep links. The dialog test reads the colour of the positive button under the
 * app theme and under a journal theme.
 */
package com.valronor.gmr.jat.jacs.deeplink.utils;

import static com.valronor.gmr.jat.jacs.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;

import java.lang.reflect.Field;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilitiesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final DeepLinkUtilities mDeepLinks = DeepLinkUtilities.getInstance();

    @After
    public void tearDown() throws Exception {
        // The theme singleton outlives the test: give it back the default app theme.
        final Field appTheme = ThemeHelper.class.getDeclaredField("mAppTheme");
        // The field is private, so it has to be made accessible before it can be set.
        appTheme.setAccessible(true);
        appTheme.set(ThemeHelper.getInstance(), new ThemeModel());
        TestApp.reset();
    }

    /**
     * A VIEW intent with the app's link reaches the journal home with the link, which goes on
     * through explore to the screen it names: an issue's stored contents, the fetched most-read list.
     */
    @Test
    public void deepLinkUriLandsOnTheNamedScreen() throws Exception {
        // Journal 7 has issue S1 with one article in it, which the issue link lists from storage.
        insert(JBSMContract.JournalsTable.CONTENT_URI, "_id", 7, "issn", "1234-5678");
        insert(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", "S1", "j_id", 7, "display_date", "May 2024");
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "A1", "journal_id", 7, "issue_pii", "S1", "article_title", "In S1");
        final MockWebServer server = TestApp.startServer();
        // The dispatcher answers only the journal's most-read path and returns 404 for everything
        // else, so the most-read screen can fill only from that response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/content/metadata/article/list/mostread/1234-5678")
                        ? new MockResponse().setBody("{\"issues\":[{\"issuePii\":\"S2\"}],\"articles\":[{\"articlePii\":\"M1\","
                        + "\"issuePii\":\"S2\",\"articleTitle\":\"Most read\"}]}") : new MockResponse().setResponseCode(404);
            }
        });
        // Each link must end on a one-row list: the stored article for the issue, and the fetched
        // article for most-read.
        assertEquals("In S1", landOn("jacs://open?issn=1234-5678&screen=issue&issuePii=S1"));
        assertEquals("Most read", landOn("jacs://open?issn=1234-5678&screen=most_read"));
        server.shutdown();
    }

    private Object landOn(String link) throws Exception {
        // The link is checked twice: first the package manager must resolve it from the manifest
        // to the journal home, then that activity is run.
        final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(JournalHomeScreenActivity.class.getName(),
                mContext.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        final Activity entry = Robolectric.buildActivity(JournalHomeScreenActivity.class, view).setup().get();
        // The entry instance finishes after passing the link on, so the test builds a second home
        // from the intent it started.
        assertTrue(entry.isFinishing());
        final JournalHomeScreenActivity home = Robolectric.buildActivity(JournalHomeScreenActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // The navigation and the load are asynchronous, so the test polls until the top fragment
        // is a DetailListFragment holding one row.
        TestApp.waitFor(() -> home.getLastStackedFragment() instanceof DetailListFragment
                && ((ListView) home.findViewById(R.id.lvDetailList)).getCount() == 1);
        return ((ListView) home.findViewById(R.id.lvDetailList)).getItemAtPosition(0);
    }

    /**
     * A bundle without the link's keys, a URI of another scheme and an unknown screen are not deep
     * links; a push bundle with them is.
     */
    @Test
    public void notDeepLinks() {
        // An empty bundle lacks the issn and screen keys.
        assertFalse(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(new Bundle())));
        // A different scheme is rejected even when the query keys are valid.
        assertFalse(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(mContext, Uri.parse("https://open?issn=1&screen=journal"))));
        // An unknown screen value is rejected.
        assertFalse(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(mContext, Uri.parse("jacs://open?issn=1&screen=cover"))));
        final Bundle push = new Bundle();
        push.putString("issn", "1234-5678");
        // The push bundle uses an upper-case screen name and still parses, while the URIs in this
        // file use lower case.
        push.putString("screen", "MOST_READ");
        assertTrue(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(push)));
    }

    /**
     * The navigate-away dialog takes the journal's accent, or the app's for a blank ISSN.
     */
    @Test
    public void blankIssnUsesAppThemeInDialog() {
        // The app theme row and the theme for ISSN 0000-0009 set different accents. loadThemeData
        // runs after the inserts so that the helper reads them.
        insertTheme(JBSMContract.AppThemeTable.CONTENT_URI, "_id", 1, "#112233");
        insertTheme(JBSMContract.JournalThemesTable.CONTENT_URI, "issn", "0000-0009", "#445566");
        ThemeHelper.getInstance().loadThemeData(mContext);
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // An ISSN made only of whitespace falls back to the app accent.
        assertEquals(Color.parseColor("#112233"), accentOfDialogFor(activity, " "));
        assertEquals(Color.parseColor("#445566"), accentOfDialogFor(activity, "0000-0009"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the latest dialog, the journal one, starts the journal home.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JournalHomeScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The key is stored as a string whatever its type, so the integer _id goes in as text; only
     * color_accent is set beside it.
     */
    private void insertTheme(Uri uri, String key, Object value, String accent) {
        final ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        values.put("color_accent", accent);
        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * Shows the dialog for an article link, idles so it is on screen, and returns the text colour
     * of its positive button. Each call leaves its new dialog as the latest.
     */
    private int accentOfDialogFor(Activity activity, String issn) {
        mDeepLinks.showViewInAppNavigationDialog(activity, new DeepLinkInfoModel(issn, DeepLinkScreenId.ARTICLE, "S1", "A1"));
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor();
    }
}
