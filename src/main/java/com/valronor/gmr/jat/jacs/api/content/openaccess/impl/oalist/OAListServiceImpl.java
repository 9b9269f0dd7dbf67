/*
 * Fetches the society's open-access article list once, fire-and-forget, parses it from a streamed
 * body, and writes each article's status and licence id into the open_access table. The private
 * classes OAList and OAArticle are the Gson targets. Because new Gson() uses the default naming
 * policy, their field names are also the JSON keys. The work runs on the io scheduler and its
 * subscription is discarded. Request errors are only logged.
 */
package com.valronor.gmr.jat.jacs.api.content.openaccess.impl.oalist;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.openaccess.OAListService;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.Reader;
import java.util.List;

import okhttp3.ResponseBody;

public class OAListServiceImpl implements OAListService {

    private static class OAList {
        List<OAArticle> articles;
    }

    private static class OAArticle {
        String articlePii;
        String oaStatus;
        String licenseId;
    }

    /**
     * Streams the app's open-access list in the background into the open_access table.
     */
    @Override
    public void process(final Context context) {
        ContentServiceUtils.getClient(context)
                .getOAListResponse(AppUtils.getSocietyName(context), null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // try-with-resources closes the body and the reader on every exit, including
                    // the early return below. A null reader is not closed.
                    try (ResponseBody body = response.body(); Reader reader = body == null ? null : body.charStream()) {
                        final OAList oaList = reader == null ? null : new Gson().fromJson(reader, OAList.class);
                        // An unsuccessful answer, an empty body or a missing article list writes
                        // nothing.
                        if (!response.isSuccessful() || oaList == null || oaList.articles == null) {
                            return;
                        }
                        for (final OAArticle article : oaList.articles) {
                            final ContentValues values = new ContentValues();
                            // The article's PII goes into the article_info_id column.
                            values.put("article_info_id", article.articlePii);
                            values.put("oa_status", article.oaStatus);
                            values.put("license_id", article.licenseId);
                            context.getContentResolver().insert(JBSMContract.OpenAccessTable.CONTENT_URI, values);
                        }
                    }
                }, e -> Log.e(getClass().getSimpleName(), "Open-access list not fetched: " + e.getMessage()));
    }
}
