package io.bluemoon.common.network;

import android.util.SparseArray;

import io.bluemoon.db.dto.ScheduleDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class ParseHelper {
    /**
     * Fills the day -> categories map of a month answer and returns its result word ("fail" for
     * an answer that can't be read).
     */
    public static String getMonthSchedule(String json, SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> saScheduleList) {
        try {
            JSONObject js = new JSONObject(json);
            JSONObject month = js.optJSONObject("month");
            if (month != null) {
                for (Iterator<String> days = month.keys(); days.hasNext(); ) {
                    String day = days.next();
                    JSONArray categories = month.getJSONArray(day);
                    ArrayList<ScheduleDTO.ScheduleCategory> list = new ArrayList<>();
                    for (int i = 0; i < categories.length(); i++) {
                        ScheduleDTO.ScheduleCategory category = ScheduleDTO.ScheduleCategory.fromValue(categories.getInt(i));
                        if (category != null) {
                            list.add(category);
                        }
                    }
                    saScheduleList.put(Integer.parseInt(day), list);
                }
            }
            return js.optString("result", "fail");
        } catch (Exception e) {
            return "fail";
        }
    }

    /** Adds the answer's schedules to list; a list that can't be read adds none. */
    public static void getDayScheduleList(ArrayList<ScheduleDTO> list, String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                list.add(ScheduleDTO.parse(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // nothing to add
        }
    }

    /** The answer's schedule, or null. */
    public static ScheduleDTO getSchedule(String json) {
        try {
            return ScheduleDTO.parse(new JSONObject(json).getJSONObject("scheduleDTO"));
        } catch (Exception e) {
            return null;
        }
    }
}
