package com.valronor.gmr.jat.jacs.database;

/**
 * Queries on the local content database.
 */
public class DatabaseQueries {

    /**
     * Every journal with its most recent issue (by cover date), for the JournalJoinIssuesTbl URI.
     */
    public static String getQueryForJournalIssueJoin() {
        return "SELECT journal._id, journal.issn, journal.journal_title, issue.issue_pii, issue.display_date"
                + " FROM journal LEFT JOIN issue ON issue.j_id = journal._id"
                + " AND issue.cover_date = (SELECT MAX(cover_date) FROM issue WHERE issue.j_id = journal._id)";
    }
}
