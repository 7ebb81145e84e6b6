package io.bluemoon.db.dto;

import java.util.Calendar;

/** Which artist's schedules, around which date, in which language. */
public class SchedulePageDTO {
    public int artistID;
    public Calendar datetime;
    public String languageCode;
}
