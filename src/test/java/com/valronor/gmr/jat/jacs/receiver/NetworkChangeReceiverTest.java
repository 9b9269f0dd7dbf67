/*
 * Tests how the app reacts to connectivity broadcasts while Wi-Fi is reported disconnected. A
 * local receiver records the state extra of each GET_NETWORK_INFO broadcast. Once an activity
 * comes to the foreground, the first CONNECTIVITY_ACTION delivery is skipped. The second one
 * stores network_dialog_on_download and broadcasts false.
 */
package com.valronor.gmr.jat.jacs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.TestApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }


    @Test
    public void offlineSetsTheFlagAndBroadcastsFalseAfterSkippingTheRegisterDelivery() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Reports a disconnected Wi-Fi network as the active one, so the app reads the device as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        final List<Boolean> states = new ArrayList<>();
        final IntentFilter filter = new IntentFilter(app.getString(R.string.GET_NETWORK_INFO));
        // Adding CATEGORY_DEFAULT lets the filter accept broadcasts that carry that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The fallback is true, so any false recorded must come from the extra itself.
                states.add(intent.getBooleanExtra(context.getString(R.string.KEY_NETWORK_INFO_STATE), true));
            }
        }, filter);
        final SharedPreferences preferences = app.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE);

        // Coming to the foreground registers the receiver with its register flag set.
        Robolectric.buildActivity(Activity.class).create().start();
        final Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        // The first delivery stands in for the one that registering the receiver produces, and it
        // is ignored.
        app.sendBroadcast(intent);
        // Runs the queued broadcast deliveries on the main looper before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.isEmpty());
        // The skipped delivery also leaves the preference untouched.
        assertFalse(preferences.contains("network_dialog_on_download"));

        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The second delivery is the first one handled, giving exactly one broadcast with false.
        assertEquals(Collections.singletonList(false), states);
        assertTrue(preferences.getBoolean("network_dialog_on_download", false));
    }
}
