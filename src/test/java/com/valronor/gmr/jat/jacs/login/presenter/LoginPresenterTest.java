/*
 * Robolectric tests of login. One test drives LoginActivity through a MockWebServer answering
 * partner list, login and authorization in turn. It checks each request body, the activity result,
 * the saved preferences, the journal user row and the analytics log. The others call
 * LoginPresenter directly: URL routing in handleUrl, the offline partner list, and a refused
 * authorization reaching onError. recorder turns SingleObserver callbacks into list entries so
 * callback order can be asserted.
 */
package com.valronor.gmr.jat.jacs.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.login.model.LoginModel;
import com.valronor.gmr.jat.jacs.login.model.LoginNavigationModel;
import com.valronor.gmr.jat.jacs.login.view.LoginActivity;
import com.valronor.gmr.jat.jacs.partnerlist.model.PartnerModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    /**
     * One partner for journal 1111-2222, used both in the partner list response and parsed into a
     * PartnerModel.
     */
    private static final String PARTNER = "{\"partnerId\":\"p-1\",\"partnerName\":\"Society\",\"journalIssn\":\"1111-2222\","
            + "\"journalAccessType\":\"subscription\"}";
    /**
     * Login response whose session must appear in the authorization request and whose analyticsMap
     * must be stored as JSON.
     */
    private static final String LOGIN = "{\"session\":\"s-9\",\"idp\":\"idp\",\"userId\":\"u-1\","
            + "\"analyticsMap\":{\"tier\":\"gold\"},\"loginUpdatedTimestamp\":42}";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private MockWebServer mServer;

    @After
    public void tearDown() throws Exception {
        if (mServer != null) {
            mServer.shutdown();
        }
        TestApp.reset();
    }

    /**
     * Records every callback a SingleObserver gets.
     */
    private static <T> SingleObserver<T> recorder(List<Object> calls) {
        // Entries go in arrival order: "subscribe", then the success value or the throwable. A
        // refused call therefore leaves two entries, with the error at index 1.
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                calls.add("subscribe");
            }

            @Override
            public void onSuccess(T t) {
                calls.add(t);
            }

            @Override
            public void onError(Throwable e) {
                calls.add(e);
            }
        };
    }

    @Test
    public void loginScreenListsPartnersLogsInAndSavesTheAuthorization() throws Exception {
        mServer = TestApp.startServer();
        // MockWebServer serves enqueued responses in order, so these three answer partner list,
        // login and authorization. The second partner is for another ISSN.
        mServer.enqueue(new MockResponse().setBody("[" + PARTNER + ",{\"partnerId\":\"p-2\",\"journalIssn\":\"3333-4444\"}]"));
        mServer.enqueue(new MockResponse().setBody(LOGIN));
        mServer.enqueue(new MockResponse().setBody("[{\"journalIssn\":\"1111-2222\",\"accessType\":\"full\"}]"));
        final Intent intent = new Intent(mContext, LoginActivity.class)
                .putExtra(mContext.getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel("1111-2222"));
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        final Spinner partners = activity.findViewById(R.id.spLoginPartners);
        // The partner list loads asynchronously. A count of 1 shows that partners for other
        // journals are left out.
        TestApp.waitFor(() -> partners.getAdapter() != null);
        assertEquals(1, partners.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.etLoginUserName)).setText(" reader ");
        ((EditText) activity.findViewById(R.id.etLoginPassword)).setText(" secret ");
        // This click starts the login and then the authorization request.
        activity.findViewById(R.id.btnLogin).performClick();
        // The activity finishes only once the whole flow has completed.
        TestApp.waitFor(activity::isFinishing);

        // takeRequest returns requests in the order they arrived.
        assertEquals("/ae/partners/DEMO", mServer.takeRequest().getPath());
        final String login = mServer.takeRequest().getBody().readUtf8();
        // The user name is sent trimmed, while the password keeps its surrounding spaces.
        assertTrue(login, login.contains("\"userName\":\"reader\"") && login.contains("\"password\":\" secret \""));
        final RecordedRequest authorization = mServer.takeRequest();
        assertEquals("/ae/authorization", authorization.getPath());
        final String body = authorization.getBody().readUtf8();
        // The ISSN comes from the chosen partner and the session from the login response.
        assertTrue(body, body.contains("\"journalIssn\":\"1111-2222\"") && body.contains("\"session\":\"s-9\""));

        assertEquals(mContext.getResources().getInteger(R.integer.LOGIN_SUCCESSFUL), shadowOf(activity).getResultCode());
        final SharedPreferences preferences = mContext.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("login_status", false));
        // The analytics map is stored as its JSON text.
        assertEquals("{\"tier\":\"gold\"}", preferences.getString("login_analytics_info", null));
        // The authorization response's entry is stored as a journal user row with its access type;
        // try-with-resources closes the cursor.
        try (Cursor cursor = mContext.getContentResolver().query(JBSMContract.JournalUserTable.CONTENT_URI,
                new String[]{"issn", "access_type"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1111-2222", cursor.getString(0));
            assertEquals("full", cursor.getString(1));
        }
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("login []")));
    }

    @Test
    public void handleUrlOpensWebMailAndPhoneLinksOnly() {
        // A plain Activity is enough here, and its shadow records each intent the presenter
        // starts.
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final LoginPresenter presenter = new LoginPresenter(activity);

        assertTrue(presenter.handleUrl("https://www.example.com/help"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.com/help", started.getDataString());

        // For mailto, the address without its scheme goes into EXTRA_EMAIL of an ACTION_SEND
        // intent.
        assertTrue(presenter.handleUrl("mailto:support@example.com"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("support@example.com", started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The upper-case scheme is still recognised, and the dial intent keeps the URL as given.
        assertTrue(presenter.handleUrl("TEL:+18005550100"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("TEL:+18005550100", started.getDataString());

        assertFalse(presenter.handleUrl("plain text"));
        assertFalse(presenter.handleUrl(null));
        // Neither false case started anything after the three intents already taken.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlinePartnerListNeverReachesTheObserver() {
        // A null active network makes the device offline.
        shadowOf(mContext.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final List<Object> calls = new ArrayList<>();
        new LoginPresenter(mContext).getPartnerList(recorder(calls));
        // Not even onSubscribe is called, so the observer is never subscribed at all.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void refusedAuthorizationReachesOnError() throws Exception {
        mServer = TestApp.startServer();
        // The single queued response refuses the authorization.
        mServer.enqueue(new MockResponse().setResponseCode(403));
        final Gson gson = new Gson();
        final List<Object> calls = new ArrayList<>();
        new LoginPresenter(mContext).handleUserAuthorization("reader", "secret", gson.fromJson(LOGIN, LoginModel.class),
                gson.fromJson(PARTNER, PartnerModel.class), recorder(calls));
        // Waits for "subscribe" followed by the error.
        TestApp.waitFor(() -> calls.size() == 2);
        assertTrue(String.valueOf(calls.get(1)), calls.get(1) instanceof Throwable);
        // A refused authorization leaves the login flag unset.
        assertFalse(mContext.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE).getBoolean("login_status", false));
    }
}
