/*
 * A single SQLiteOpenHelper created by init, which FandomApplication calls on start; getInstance
 * returns null before that. It keeps three tables: pushed alarms with a read flag, schedule alarms
 * that point to a schedule page, and fandom names keyed by artist id. Each method opens the
 * database on the calling thread and runs one statement or query.
 */
package io.bluemoon.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.ScheduleAlarmDTO;
import io.bluemoon.db.dto.ScheduleDTO;

import java.util.ArrayList;

/** The app's SQLite database: pushed alarms, schedule alarms and the fandoms opened here. */
public class DBHandler extends SQLiteOpenHelper {
    private static DBHandler instance;

    private DBHandler(Context context) {
        // The database file is named fandom.db and is at schema version 1.
        super(context, "fandom.db", null, 1);
    }

    public static void init(Context context) {
        // The application context is kept, so the helper holds no activity alive.
        instance = new DBHandler(context.getApplicationContext());
    }

    public static DBHandler getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isRead defaults to 0, meaning unread.
        db.execSQL("CREATE TABLE PushedAlarm (idx INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, artistID INTEGER,"
                + " targetIndex INTEGER, message TEXT, isRead INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE ScheduleAlarm (alarmIndex INTEGER PRIMARY KEY AUTOINCREMENT, schedulePageIndex INTEGER,"
                + " scheduleRevisionIndex INTEGER, alarmOffsetMin INTEGER, alarmTime TEXT)");
        // artistID is the key, so putFandomInfo's replace keeps one row per artist.
        db.execSQL("CREATE TABLE FandomInfo (artistID INTEGER PRIMARY KEY, artistName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertPushedAlarm(PushedAlarmDTO dto) {
        ContentValues values = new ContentValues();
        // The category is stored by enum name, and updatePushedAlarmFlag matches on the name too.
        // Renaming a constant would leave old rows unmatched.
        values.put("category", dto.category.name());
        values.put("artistID", dto.artistID);
        values.put("targetIndex", dto.targetIndex);
        values.put("message", dto.message);
        values.put("isRead", dto.isRead ? 1 : 0);
        return getWritableDatabase().insert("PushedAlarm", null, values);
    }

    public void updatePushedAlarmFlag(boolean isRead, int targetIndex, PushedAlarmDTO.PushedAlarmCategory category) {
        ContentValues values = new ContentValues();
        values.put("isRead", isRead ? 1 : 0);
        // Every row with this target and category changes, which may be several rows or none.
        getWritableDatabase().update("PushedAlarm", values, "targetIndex = ? AND category = ?",
                new String[]{String.valueOf(targetIndex), category.name()});
    }

    public int getUnreadPushedAlarmCount() {
        // COUNT(*) always returns one row; the 0 fallback covers an empty cursor.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM PushedAlarm WHERE isRead = ?", new String[]{"0"})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public ArrayList<ScheduleAlarmDTO> getDayScheduleAlarmList(ScheduleDTO scheduleDTO) {
        ArrayList<ScheduleAlarmDTO> list = new ArrayList<>();
        // Alarms are selected by page index alone, whatever their revision, and ordered by
        // alarmIndex, which is insertion order. The list is empty when there are none.
        try (Cursor c = getReadableDatabase().query("ScheduleAlarm", null, "schedulePageIndex = ?",
                new String[]{String.valueOf(scheduleDTO.pageIndex)}, null, null, "alarmIndex")) {
            while (c.moveToNext()) {
                ScheduleAlarmDTO dto = new ScheduleAlarmDTO();
                dto.alarmIndex = c.getInt(c.getColumnIndexOrThrow("alarmIndex"));
                dto.schedulePageIndex = c.getInt(c.getColumnIndexOrThrow("schedulePageIndex"));
                dto.scheduleRevisionIndex = c.getInt(c.getColumnIndexOrThrow("scheduleRevisionIndex"));
                dto.alarmOffsetMin = c.getInt(c.getColumnIndexOrThrow("alarmOffsetMin"));
                dto.alarmTime = c.getString(c.getColumnIndexOrThrow("alarmTime"));
                list.add(dto);
            }
        }
        return list;
    }

    /**
     * alarmIndex is left out, so an insert lets SQLite assign it and an update never changes the
     * key.
     */
    private static ContentValues alarmValues(ScheduleAlarmDTO dto) {
        ContentValues values = new ContentValues();
        values.put("schedulePageIndex", dto.schedulePageIndex);
        values.put("scheduleRevisionIndex", dto.scheduleRevisionIndex);
        values.put("alarmOffsetMin", dto.alarmOffsetMin);
        values.put("alarmTime", dto.alarmTime);
        return values;
    }

    /** The new row's index, or -1 when it could not be stored. */
    public int insertScheduleAlarm(ScheduleAlarmDTO dto) {
        // insert returns the new row id, or -1 on error, narrowed to int.
        return (int) getWritableDatabase().insert("ScheduleAlarm", null, alarmValues(dto));
    }

    public void updateScheduleAlarm(ScheduleAlarmDTO dto) {
        // The row is matched by alarmIndex, so the DTO must come from the list or carry the index
        // returned by insertScheduleAlarm.
        getWritableDatabase().update("ScheduleAlarm", alarmValues(dto), "alarmIndex = ?", new String[]{String.valueOf(dto.alarmIndex)});
    }

    public void deleteScheduleAlarm(int alarmIndex) {
        // An index with no row deletes nothing.
        getWritableDatabase().delete("ScheduleAlarm", "alarmIndex = ?", new String[]{String.valueOf(alarmIndex)});
    }

    public void putFandomInfo(FandomInfoBaseDTO dto) {
        ContentValues values = new ContentValues();
        values.put("artistID", dto.artistID);
        values.put("artistName", dto.artistName);
        // An existing row for the same artist is replaced, so the latest name wins.
        getWritableDatabase().insertWithOnConflict("FandomInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The fandom of artistID as it was opened here; one with no name when it never was. */
    public FandomInfoBaseDTO getFandomInfo(int artistID) {
        // The cursor is closed by try-with-resources even though the method returns from inside
        // the block.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT artistName FROM FandomInfo WHERE artistID = ?",
                new String[]{String.valueOf(artistID)})) {
            return new FandomInfoBaseDTO(artistID, c.moveToFirst() ? c.getString(0) : null);
        }
    }
}
