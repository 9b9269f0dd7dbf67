package com.valronor.gmr.jat.jacs.api.ci.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.bean.model.response.ContentInnovationResponseBean;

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
public class ContentInnovationServiceImplTest {

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestApp.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // reset drops the database singleton and lifecycle-handler state, which would otherwise
        // outlive Robolectric's per-test application.
        TestApp.reset();
        mServer.shutdown();
    }

    private RecordedRequest fetch(boolean ftext) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        mServer.enqueue(new MockResponse().setBody("{\"widgets\":[{\"widgetId\":\"w-1\"}]}"));
        final ContentInnovationResponseBean bean =
                new ContentInnovationServiceImpl().process(context, "DEMO", "t1", ftext).blockingGet();
        assertEquals("w-1", bean.getWidgets().get(0).get("widgetId"));
        return mServer.takeRequest();
    }

    /**
     * The app code goes in the path and lastRunTime in the query; only the ftext module sends the
     * encrypted arttype header, trimmed (a line break would make the request fail).
     */
    @Test
    public void widgetListSendsArttypeOnlyForFtext() throws Exception {
        final RecordedRequest ftext = fetch(true);
        assertEquals("/ci/widget/list/DEMO?lastruntime=t1", ftext.getPath());
        // The pattern allows only Base64 characters followed by optional padding. A trailing line
        // break or space makes the match fail.
        assertTrue(ftext.getHeader("arttype").matches("[A-Za-z0-9+/]+=*"));
        assertEquals("DEMO", ftext.getHeader("appid"));

        // The second fetch in the same test gets its own queued response and its own recorded
        // request.
        assertNull(fetch(false).getHeader("arttype"));
    }
}
