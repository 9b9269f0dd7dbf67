package com.valronor.gmr.jat.jacs.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.bean.model.IssueBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes the issue table.
 */
public class IssueHelper {

    /**
     * The issue issuePii, or the journal's latest issue (by cover date) when issuePii is blank;
     * an empty IssueInfo when there is none. The issue table is keyed by PII and journal id, so
     * journalIssn is not needed.
     */
    public IssueInfo getIssueDataFromDb(Context context, String journalId, String journalIssn, String issuePii) {
        final boolean isLatest = StringUtils.isBlank(issuePii);
        final IssueInfo issueInfo = new IssueInfo();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"issue_pii", "issue_no", "volume_no", "display_date"},
                isLatest ? "j_id = ?" : "issue_pii = ?",
                new String[]{isLatest ? StringUtils.defaultString(journalId) : issuePii},
                "cover_date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                issueInfo.setIssuePII(cursor.getString(0));
                issueInfo.setIssueNo(cursor.getString(1));
                issueInfo.setVolumeNo(cursor.getString(2));
                issueInfo.setDisplayDate(cursor.getString(3));
            }
        }
        return issueInfo;
    }

    /**
     * Stores the issues under journalId (a stored issue with the same PII is replaced).
     */
    public void insertOrUpdateIssues(Context context, int journalId, List<IssueBean> issues) {
        final ContentValues[] rows = new ContentValues[issues.size()];
        for (int i = 0; i < rows.length; i++) {
            final IssueBean issueBean = issues.get(i);
            rows[i] = new ContentValues();
            rows[i].put("issue_pii", issueBean.getIssuePii());
            rows[i].put("j_id", journalId);
            rows[i].put("issue_no", issueBean.getIssueNo());
            rows[i].put("volume_no", issueBean.getVolumeNo());
            rows[i].put("display_date", issueBean.getDisplayDate());
            rows[i].put("cover_date", issueBean.getCoverDate());
        }
        context.getContentResolver().bulkInsert(JBSMContract.IssueTable.CONTENT_URI, rows);
    }
}
