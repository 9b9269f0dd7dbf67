package com.valronor.gmr.jat.jacs.accesscontrol;

import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.database.JBSMContract;

/**
 * Decides whether an article's full text may be read. Only open-access articles are granted;
 * subscriber entitlements (login, IP) are checked by services no stand-in passes, so every other
 * article is refused.
 */
public class AccessController {

    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, String articlePii) {
        return new AccessParameters(journalId, null, articlePii, isOpenAccess(context, articlePii));
    }

    public static AccessParameters checkAccessForIssueArticle(Context context, String journalId, String issuePii,
                                                              String articlePii) {
        return new AccessParameters(journalId, issuePii, articlePii, isOpenAccess(context, articlePii));
    }

    /**
     * True when the article has an open_access row or is stored as open access.
     */
    private static boolean isOpenAccess(Context context, String articlePii) {
        final String[] args = {articlePii};
        try (Cursor openAccess = context.getContentResolver().query(JBSMContract.OpenAccessTable.CONTENT_URI,
                new String[]{"article_info_id"}, "article_info_id = ?", args, null);
             Cursor article = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                     new String[]{"article_info_id"}, "article_info_id = ? AND is_open_access = 1", args, null)) {
            return openAccess != null && openAccess.getCount() > 0 || article != null && article.getCount() > 0;
        }
    }
}
