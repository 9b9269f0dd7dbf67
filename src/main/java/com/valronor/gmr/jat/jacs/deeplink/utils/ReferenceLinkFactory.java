/*
 * Builds a ReferenceLink from a URI according to a ReferenceLinkType, reading query parameters
 * whose names come from string resources. Article and Crossmark links take identifiers from the
 * query, URL links keep the cleaned raw query, and cross-ref, Scopus and PubMed links are rebuilt
 * onto the content-services base URL and then classified by path segment, which sets a subtype and
 * title. A null or blank URI gives a link with only its type set.
 */
package com.valronor.gmr.jat.jacs.deeplink.utils;

import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.deeplink.bean.ReferenceLink;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ReferenceLinkFactory {

    /**
     * Segment placed between the base URL and the original host when a link is rebuilt.
     */
    private static final String REF_LINKING_CONTENT_PATH = "content";

    public enum ReferenceLinkSubType {
        REFERENCE_LINK_SUB_TYPE_CROSS_REF,
        REFERENCE_LINK_SUB_TYPE_SCOPUS,
        REFERENCE_LINK_SUB_TYPE_PUBMED,
        REFERENCE_LINK_SUB_TYPE_DEFAULT
    }

    public enum ReferenceLinkType {
        REFERENCE_LINK_TYPE_ARTICLE,
        REFERENCE_LINK_TYPE_URL,
        REFERENCE_LINK_TYPE_CROSSMARK,
        REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED
    }

    public static ReferenceLink createReferenceLink(Context context, Uri uri, ReferenceLinkType referenceLinkType) {
        ReferenceLink referenceLink = new ReferenceLink();
        referenceLink.setReferenceLinkType(referenceLinkType);
        if ((null != uri) && (StringUtils.isNotBlank(uri.toString()))) {
            // When the URI is non-blank the type must be non-null, because switching on a null
            // enum throws NullPointerException.
            switch (referenceLinkType) {
                // No break after these two lines: the article case falls through, so article links
                // get ISSN, issue PII and article PII, while Crossmark gets only the article PII;
                // a missing parameter yields null.
                case REFERENCE_LINK_TYPE_ARTICLE:
                    referenceLink.setJournalIssn(uri.getQueryParameter(context.getString(R.string.uri_article_ref_journal_issn)));
                    referenceLink.setIssuePii(uri.getQueryParameter(context.getString(R.string.uri_article_ref_issue_pii)));
                case REFERENCE_LINK_TYPE_CROSSMARK: //Issn and Issue Pii Not required for Crossmark. Still we going ahead with the model creation.
                    referenceLink.setArticlePii(uri.getQueryParameter(context.getString(R.string.uri_article_ref_article_pii)));
                    break;
                case REFERENCE_LINK_TYPE_URL:
                    // Keeps the raw query with every match of the redirect string removed; no
                    // query gives an empty URL. replaceAll reads that resource string as a regular
                    // expression.
                    String url = StringUtils.defaultString(uri.getQuery()).replaceAll(context.getString(R.string.uri_reference_redirect), "");
                    referenceLink.setReferenceLinkUrl(url);
                    break;
                case REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED:
                    // Classification below reads the rebuilt URL that was just stored, not the
                    // original URI.
                    referenceLink.setReferenceLinkUrl(createReferenceLinkAUrl(context, uri.toString()));
                    setSubTypeAndTitleFromUri(context, referenceLink);
                    break;
                default:
            }
        }
        return referenceLink;
    }

    /**
     * Appends the content segment and the original host to the base URL, then the original path as
     * text; with base B, host h and path /p/q the result is B/content/h/p/q.
     */
    private static String createReferenceLinkAUrl(Context context, String aUrl) {
        Uri uri = Uri.parse(aUrl);
        Uri rebuiltReferenceUri = Uri.parse(ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context)).buildUpon()
                .appendEncodedPath(REF_LINKING_CONTENT_PATH)
                .appendEncodedPath(uri.getAuthority()).build();
        return rebuiltReferenceUri + uri.getPath();
    }

    private static void setSubTypeAndTitleFromUri(Context context, ReferenceLink referenceLink) {
        // Blank URL or no path segments leaves subtype and title untouched.
        if ((StringUtils.isBlank(referenceLink.getReferenceLinkUrl())) || Uri.parse(referenceLink.getReferenceLinkUrl()).getPathSegments().isEmpty()) {
            return;
        }

        // Matches whole segments, not substrings, in the order cross-ref, Scopus, PubMed, so the
        // first match wins; the original host is also a segment, so a resource string equal to it
        // matches too.
        Set<String> pathSegments = new HashSet<>(Uri.parse(referenceLink.getReferenceLinkUrl()).getPathSegments());
        if (pathSegments.contains(context.getString(R.string.uri_cross_reference))) {
            referenceLink.setReferenceLinkSubType(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_CROSS_REF);
            referenceLink.setTitle(context.getString(R.string.title_reference_linking_cross_ref));
        } else if (pathSegments.contains(context.getString(R.string.uri_scopus))) {
            referenceLink.setReferenceLinkSubType(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_SCOPUS);
            referenceLink.setTitle(context.getString(R.string.title_reference_linking_scopus));
        } else if (pathSegments.contains(context.getString(R.string.uri_pubmed))) {
            referenceLink.setReferenceLinkSubType(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_PUBMED);
            referenceLink.setTitle(context.getString(R.string.title_reference_linking_pubmed));
        }
    }
}
