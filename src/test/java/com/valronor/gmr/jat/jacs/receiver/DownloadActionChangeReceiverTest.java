/*
 * Calls DownloadActionChangeReceiver.onReceive directly with two download broadcasts and records
 * the listener callbacks. The DownloadInfo status in each intent decides between onDownloadCancel
 * and onDownloadCompleted, and neither broadcast triggers the info-updated or badge callbacks.
 * Each callback records the article id so the assertion can tell the two downloads apart.
 */
package com.valronor.gmr.jat.jacs.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.download.manager.bean.DownloadInfo;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadActionChangeReceiverTest {

    /**
     * The action the broadcasts use. The receiver also reports it back as the DownloadInfo's
     * intent filter action in the cancel callback.
     */
    private static final String ACTION_DOWNLOADING_RECEIVER = "com.valronor.gmr.jat.jacs.ACTION_DOWNLOADINGRECEIVER";

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void cancelledStatusGoesToOnDownloadCancelAndAnyOtherToOnDownloadCompleted() {
        final List<String> calls = new ArrayList<>();
        final DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                calls.add("updated");
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                calls.add("completed " + downloadInfo.getArticleInfoId());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                calls.add("cancel " + downloadInfo.getArticleInfoId() + " " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadingUpdateBadge(int count) {
                calls.add("badge");
            }
        });
        // S1 carries status 45, which the test expects to be handled as a cancel, and S2 carries
        // 2, which it expects as a completion.
        for (String[] download : new String[][]{{"S1", "45"}, {"S2", "2"}}) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ACTION_DOWNLOADING_RECEIVER)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra("extra_download_info", new DownloadInfo(download[0], DownloadConstants.ENTRY_TYPE_ARTICLE, Integer.parseInt(download[1]))));
        }
        // The exact list also proves that neither "updated" nor "badge" was recorded.
        assertEquals(Arrays.asList("cancel S1 " + ACTION_DOWNLOADING_RECEIVER, "completed S2"), calls);
    }
}
