/*
 * Each public method maps one server call to a path and its query parameters and returns the GET
 * URL; RequestData performs the request. All of them go through url(), which appends the
 * parameters in name, value pairs, skips null values and adds the signed-in user. Calendars are
 * sent as epoch milliseconds and enums as their ordinal.
 */
package io.bluemoon.common.network;

import android.net.Uri;

import com.bluemoon.activity.login.MainUserCtrl;

import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.SchedulePageDTO;

import java.util.Calendar;

/**
 * Builds the server's GET URLs. The server's address is the setting "fandom.server" (a system
 * property), this machine by default.
 */
public class InitUrlHelper {
    public static String getServer() {
        // The default address is used only when the property is not set.
        return System.getProperty("fandom.server", "http://localhost:8765");
    }

    /** A URL of path with name, value pairs, and the signed-in user. */
    private static String url(String path, Object... params) {
        // The path is appended to the server string as given, so it must start with a slash.
        Uri.Builder builder = Uri.parse(getServer() + path).buildUpon();
        // Parameters come as name, value pairs, so an odd count throws at the last i + 1. For
        // example, ("pageIndex", 7, "page", 0) gives ?pageIndex=7&page=0, and Uri.Builder encodes
        // each value.
        for (int i = 0; i < params.length; i += 2) {
            // A null value adds no parameter at all. For example, a schedule without a category or
            // end time sends neither.
            if (params[i + 1] != null) {
                builder.appendQueryParameter((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        MainUserCtrl.UserInfo user = MainUserCtrl.getInstance().userInfo;
        // A userIndex of 0 adds no user parameters.
        if (user.userIndex != 0) {
            builder.appendQueryParameter("userIndex", String.valueOf(user.userIndex));
            builder.appendQueryParameter("userName", user.userName);
        }
        return builder.build().toString();
    }

    private static Long millis(Calendar calendar) {
        // A null Calendar stays null, so url() drops its parameter.
        return calendar == null ? null : calendar.getTimeInMillis();
    }

    public static String getMonthSchedule(SchedulePageDTO dto, String languageCode) {
        // Calendar.MONTH counts from 0, so March (MONTH 2) is sent as month=3.
        return url("/schedule/month", "artistID", dto.artistID, "year", dto.datetime.get(Calendar.YEAR),
                "month", dto.datetime.get(Calendar.MONTH) + 1, "lang", languageCode);
    }

    public static String getDayScheduleList(SchedulePageDTO dto) {
        // Unlike getMonthSchedule, the language comes from the DTO itself.
        return url("/schedule/day", "artistID", dto.artistID, "time", millis(dto.datetime), "lang", dto.languageCode);
    }

    public static String getDaySchedule(int pageIndex) {
        return url("/schedule/get", "pageIndex", pageIndex);
    }

    /** One revision of a schedule. */
    public static String getSchedule(int textIndex) {
        return url("/schedule/revision", "textIndex", textIndex);
    }

    /** A new schedule (page index 0) or a new revision of its page. */
    public static String addDaySchedule(ScheduleDTO dto, String languageCode, boolean isStartWithAddSchedule) {
        // Unlike category, timeType is not null-checked, so it must be set. pageIndex 0 asks for a
        // new schedule.
        return url("/schedule/add", "artistID", dto.artistID, "lang", languageCode, "pageIndex", dto.pageIndex,
                "revisionIndex", dto.revisionIndex, "title", dto.title,
                "category", dto.category == null ? null : dto.category.ordinal(), "timeType", dto.timeType.ordinal(),
                "startTime", millis(dto.startTime), "endTime", millis(dto.endTime), "place", dto.place,
                "attendMems", dto.attendMems, "description", dto.description, "isStartWithAddSchedule", isStartWithAddSchedule);
    }

    public static String deleteSchedule(ScheduleDTO dto) {
        return url("/schedule/delete", "pageIndex", dto.pageIndex);
    }

    public static String getScheduleHistory(int artistID, int pageIndex, int page) {
        return url("/schedule/history", "artistID", artistID, "pageIndex", pageIndex, "page", page);
    }

    public static String getCommentList(int pageIndex, int page) {
        return url("/comment/list", "pageIndex", pageIndex, "page", page);
    }

    public static String addComment(int pageIndex, String text) {
        return url("/comment/add", "pageIndex", pageIndex, "text", text);
    }

    public static String deleteComment(int messageIndex) {
        return url("/comment/delete", "messageIndex", messageIndex);
    }

    public static String insertReaction(ReactionDTO dto) {
        return url("/reaction/add", "artistID", dto.artistID, "targetID", dto.targetID, "targetUserID", dto.targetUserID,
                "reactionTarget", dto.reactionTarget, "reactionType", dto.reactionType);
    }

    /**
     * category is the LikeUserCategory ordinal that Fm_LikeUserList passes.
     */
    public static String getLikeUserList(long index, int category, int artistID) {
        return url("/reaction/likeUsers", "index", index, "category", category, "artistID", artistID);
    }
}
