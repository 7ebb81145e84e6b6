/*
 * Holds one pushed alarm: its category, artist, target, message text and read flag.
 */
package io.bluemoon.db.dto;

public class PushedAlarmDTO {
    public enum PushedAlarmCategory {
        ScheduleRegisted
    }

    public PushedAlarmCategory category;
    public int artistID;
    public int targetIndex;
    public String message;
    public boolean isRead;
}
