/*
 * Holds a list of announcements, each with a public id, title and description; the list may be
 * null when absent.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

import java.util.List;

public class AnnouncementResponseBean {
    private List<Announcement> announcements;

    public List<Announcement> getAnnouncements() {
        return announcements;
    }

    public static class Announcement {
        public String announcementId;
        public String title;
        public String description;
    }
}
