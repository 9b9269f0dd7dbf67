/*
 * Checks createReferenceLink, which turns a link URI and a reference type into a ReferenceLink.
 * Article links yield the ISSN, issue and article keys. Citation links are rewritten under the
 * base content URL and get a sub-type and title. URL references keep their redirect target. Null,
 * blank and query-less URIs are covered too.
 */
package com.valronor.gmr.jat.jacs.deeplink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.jat.jacs.TestApp;
import com.valronor.gmr.jat.jacs.deeplink.bean.ReferenceLink;
import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory.ReferenceLinkSubType;
import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory.ReferenceLinkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferenceLinkFactoryTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void articleAndCrossrefLinks() {
        final ReferenceLink article = ReferenceLinkFactory.createReferenceLink(mContext,
                Uri.parse("jacs://article?issn=1234-5678&issuePii=S1&articlePii=A1"), ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE);
        assertEquals("1234-5678", article.getJournalIssn());
        assertEquals("S1", article.getIssuePii());
        assertEquals("A1", article.getArticlePii());
        // An article link carries no URL.
        assertNull(article.getReferenceLinkUrl());

        final ReferenceLink crossref = ReferenceLinkFactory.createReferenceLink(mContext,
                Uri.parse("https://refs.example/crossref/10.1016/j.x?k=v"), ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
        // The host and path are kept after the base prefix, and the query is dropped.
        assertEquals("http://127.0.0.1:8089/content/content/refs.example/crossref/10.1016/j.x", crossref.getReferenceLinkUrl());
        assertEquals(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_CROSS_REF, crossref.getReferenceLinkSubType());
        assertEquals("CrossRef", crossref.getTitle());
    }

    /**
     * A null or blank URI gives a link with only its type; a URL reference keeps its query without
     * the redirect part, and one without a query gets an empty URL.
     */
    @Test
    public void blankUriAndUrlReference() {
        // Both a null and a whitespace URI produce a link that keeps only its type.
        for (Uri uri : new Uri[]{null, Uri.parse(" ")}) {
            final ReferenceLink link = ReferenceLinkFactory.createReferenceLink(mContext, uri, ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE);
            assertEquals(ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE, link.getReferenceLinkType());
            assertNull(link.getJournalIssn());
            assertNull(link.getArticlePii());
        }
        final ReferenceLink url = ReferenceLinkFactory.createReferenceLink(mContext,
                Uri.parse("jacs://url?redirect=https://example.org/page?a=1&b=2"), ReferenceLinkType.REFERENCE_LINK_TYPE_URL);
        // The redirect value keeps its own query with both parameters, even though the second
        // would otherwise parse as a separate parameter of the outer link.
        assertEquals("https://example.org/page?a=1&b=2", url.getReferenceLinkUrl());
        // A link with no query gives an empty string, not null.
        assertEquals("", ReferenceLinkFactory.createReferenceLink(mContext, Uri.parse("jacs://url"),
                ReferenceLinkType.REFERENCE_LINK_TYPE_URL).getReferenceLinkUrl());
    }
}
