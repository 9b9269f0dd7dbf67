/*
 * Looks up the stored open-access status and licence for a batch of articles in one
 * content-provider query, keyed by article PII.
 */
package com.valronor.gmr.jat.jacs.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valronor.gmr.jat.jacs.bean.OAInfo;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Open-access state of articles.
 */
public class OaUtils {

    /**
     * The open_access rows of the given articles, by article PII (articles without a row are
     * absent).
     */
    public static Map<String, OAInfo> getOaInfo(Context context, List<String> articlePiis) {
        final Map<String, OAInfo> oaInfoMap = new HashMap<>();
        // Builds one placeholder per PII and binds the PIIs as arguments. For example, three PIIs
        // give "article_info_id IN (?,?,?)".
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.OpenAccessTable.CONTENT_URI,
                new String[]{"article_info_id", "oa_status", "license_id"},
                "article_info_id IN (" + TextUtils.join(",", Collections.nCopies(articlePiis.size(), "?")) + ")",
                articlePiis.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                final OAInfo oaInfo = new OAInfo();
                oaInfo.setOaStatus(cursor.getString(1));
                oaInfo.setLicenseId(cursor.getString(2));
                // If two rows share a PII, the row read later replaces the earlier entry.
                oaInfoMap.put(cursor.getString(0), oaInfo);
            }
        }
        return oaInfoMap;
    }
}
