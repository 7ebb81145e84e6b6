package io.bluemoon.db.dto;

/** An alarm before a schedule starts: alarmTime is the start, alarmOffsetMin the lead time. */
public class ScheduleAlarmDTO {
    public int alarmIndex;
    public int schedulePageIndex;
    public int scheduleRevisionIndex;
    public int alarmOffsetMin;
    public String alarmTime;
}
