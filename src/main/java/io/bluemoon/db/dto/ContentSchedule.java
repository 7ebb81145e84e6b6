package io.bluemoon.db.dto;

/** A schedule named in other content by its page; its ScheduleDTO once parsed. */
public class ContentSchedule {
    private final int pageID;
    public ScheduleDTO scheduleDTO;

    public ContentSchedule(int pageID) {
        this.pageID = pageID;
    }

    public int getPageID() {
        return pageID;
    }

    public boolean isParsed() {
        return scheduleDTO != null;
    }
}
