package com.valronor.gmr.jat.jacs.deeplink.utils;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.explore.view.ExploreSingleJournalFragment;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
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
        appTheme.setAccessible(true);
        appTheme.set(ThemeHelper.getInstance(), new ThemeModel());
        TestApp.reset();
    }

    /**
     * A VIEW intent with the app's link reaches the journal home with the link, which opens explore
     * for an issue.
     */
    @Test
    public void deepLinkUriLandsOnJournalHome() throws Exception {
        final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("jacs://open?issn=1234-5678&screen=issue&issuePii=S1"));
        assertEquals(JournalHomeScreenActivity.class.getName(),
                mContext.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        final Activity entry = Robolectric.buildActivity(JournalHomeScreenActivity.class, view).setup().get();
        assertTrue(entry.isFinishing());
        final Intent home = shadowOf(entry).getNextStartedActivity();
        assertEquals(JournalHomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1234-5678", ((JournalNavigationModel) home.getSerializableExtra(
                mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL))).getJournalIssn());
        final DeepLinkInfoModel info = home.getParcelableExtra(mContext.getString(R.string.EXTRA_DEEP_LINK_INFO));
        assertEquals(DeepLinkScreenId.ISSUE, info.getDeepLinkScreenId());
        assertEquals("S1", info.getIssuePii());

        final MockWebServer server = TestApp.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        final JournalHomeScreenActivity journalHome = Robolectric.buildActivity(JournalHomeScreenActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(journalHome.getLastStackedFragment() instanceof ExploreSingleJournalFragment);
        server.shutdown();
    }

    /**
     * A bundle without the link's keys, a URI of another scheme and an unknown screen are not deep
     * links; a push bundle with them is.
     */
    @Test
    public void notDeepLinks() {
        assertFalse(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(new Bundle())));
        assertFalse(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(mContext, Uri.parse("https://open?issn=1&screen=journal"))));
        assertFalse(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(mContext, Uri.parse("jacs://open?issn=1&screen=cover"))));
        final Bundle push = new Bundle();
        push.putString("issn", "1234-5678");
        push.putString("screen", "MOST_READ");
        assertTrue(mDeepLinks.isDeepLink(mDeepLinks.parseDeepLink(push)));
    }

    /**
     * The navigate-away dialog takes the journal's accent, or the app's for a blank ISSN.
     */
    @Test
    public void blankIssnUsesAppThemeInDialog() {
        insertTheme(JBSMContract.AppThemeTable.CONTENT_URI, "_id", 1, "#112233");
        insertTheme(JBSMContract.JournalThemesTable.CONTENT_URI, "issn", "0000-0009", "#445566");
        ThemeHelper.getInstance().loadThemeData(mContext);
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        assertEquals(Color.parseColor("#112233"), accentOfDialogFor(activity, " "));
        assertEquals(Color.parseColor("#445566"), accentOfDialogFor(activity, "0000-0009"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JournalHomeScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void insertTheme(Uri uri, String key, Object value, String accent) {
        final ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        values.put("color_accent", accent);
        mContext.getContentResolver().insert(uri, values);
    }

    private int accentOfDialogFor(Activity activity, String issn) {
        mDeepLinks.showViewInAppNavigationDialog(activity, new DeepLinkInfoModel(issn, DeepLinkScreenId.ARTICLE, "S1", "A1"));
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor();
    }
}
