/*
 * Calls getAnnouncement on the client from ContentServiceUtils.getClient, passing the header map
 * from getHeaders. It checks both sides against a MockWebServer: the parsed announcement id, and
 * the recorded path and headers.
 */
package com.valronor.gmr.jat.jacs.api.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.bean.model.response.AnnouncementResponseBean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentServiceUtilsTest {

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestApp.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
        mServer.shutdown();
    }

    /**
     * A client call reaches <content base>/<path>?<query> with the three fixed headers and its
     * JSON answer comes back as the bean.
     */
    @Test
    public void clientCallSendsPathQueryAndHeaders() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        mServer.enqueue(new MockResponse().setBody("{\"announcements\":[{\"announcementId\":\"an-1\"}]}"));

        // The two string arguments become the path segment DEMO and the query lastruntime=5. The
        // header map is built separately and passed with the call.
        final AnnouncementResponseBean bean = ContentServiceUtils.getClient(context)
                .getAnnouncement("DEMO", "5", ContentServiceUtils.getHeaders(context)).blockingGet();

        assertEquals("an-1", bean.getAnnouncements().get(0).announcementId);
        final RecordedRequest request = mServer.takeRequest();
        assertEquals("/content/announcement/list/DEMO?lastruntime=5", request.getPath());
        assertEquals("jacs-android", request.getHeader("consumerid"));
        assertEquals("DEMO", request.getHeader("appid"));
        // Only the prefix is fixed: the agent starts with the app code and a slash, and the rest
        // is not checked.
        assertTrue(request.getHeader("User-Agent").startsWith("DEMO/"));
    }
}
