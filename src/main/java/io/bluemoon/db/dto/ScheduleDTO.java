/*
 * Holds one schedule entry, which parse builds from a server JSON object and which moves between
 * components as a Parcelable. Category and time type travel as enum ordinals and times as epoch
 * milliseconds. A time of 0 stands for no time and a category of -1 for no category. parse, the
 * Parcel constructor and writeToParcel share these rules through fromValue and toCalendar.
 */
package io.bluemoon.db.dto;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluemoon.fandomMainLibrary.R;

import org.json.JSONObject;

import java.util.Calendar;

public class ScheduleDTO implements Parcelable {
    public static final String CLASS_NAME = ScheduleDTO.class.getName();

    /**
     * Each category carries its label string, a white icon, a colour icon and a hex text colour.
     */
    public enum ScheduleCategory {
        Broadcast(R.string.catBroadcast, R.drawable.icon_category_broadcast_white, R.drawable.icon_category_broadcast_color, "#E53935"),
        Radio(R.string.catRadio, R.drawable.icon_category_radio_white, R.drawable.icon_category_radio_color, "#FB8C00"),
        Concert(R.string.catConcert, R.drawable.icon_category_concert_white, R.drawable.icon_category_concert_color, "#8E24AA"),
        Event(R.string.catEvent, R.drawable.icon_category_event_white, R.drawable.icon_category_event_color, "#1E88E5"),
        Release(R.string.catRelease, R.drawable.icon_category_release_white, R.drawable.icon_category_release_color, "#43A047"),
        Etc(R.string.catEtc, R.drawable.icon_category_etc_white, R.drawable.icon_category_etc_color, "#757575");

        private final int stringId, whiteIconId, colorIconId;
        private final String textColor;

        ScheduleCategory(int stringId, int whiteIconId, int colorIconId, String textColor) {
            this.stringId = stringId;
            this.whiteIconId = whiteIconId;
            this.colorIconId = colorIconId;
            this.textColor = textColor;
        }

        public int getStringId() { return stringId; }

        public int getWhiteIconId() { return whiteIconId; }

        public int getColorIconId() { return colorIconId; }

        /**
         * Parses the hex string on every call; e.g. "#1E88E5" for Event becomes an ARGB int with
         * full alpha.
         */
        public int getTextColorCode() { return Color.parseColor(textColor); }

        /** The category of a server value, or null for an unknown one. */
        public static ScheduleCategory fromValue(int value) {
            // Maps by ordinal, so reordering the constants changes what server values mean: 2
            // gives Concert, while -1 or 6 gives null.
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    public enum TimeType {
        UnKnown, AllDay, Time
    }

    public int pageIndex;
    public int revisionIndex;
    public int artistID;
    public int userIndex;
    public String title;
    public ScheduleCategory category;
    public String attendMems;
    /**
     * Defaults to Time both for a new object and when the JSON has no timeType.
     */
    public TimeType timeType = TimeType.Time;
    public Calendar startTime;
    public Calendar endTime;
    public String place;
    public String description;
    public int replyCount;
    public int likeCount;
    public int shareCount;

    public ScheduleDTO() {
    }

    public static ScheduleDTO parse(JSONObject js) {
        ScheduleDTO dto = new ScheduleDTO();
        dto.pageIndex = js.optInt("pageIndex");
        dto.revisionIndex = js.optInt("revisionIndex");
        dto.artistID = js.optInt("artistID");
        dto.userIndex = js.optInt("userIndex");
        dto.title = optString(js, "title");
        // With -1 as the default, an absent category becomes null rather than Broadcast, the
        // category at index 0.
        dto.category = ScheduleCategory.fromValue(js.optInt("category", -1));
        dto.attendMems = optString(js, "attendMems");
        // An absent timeType falls back to Time's ordinal, 2.
        dto.timeType = TimeType.values()[js.optInt("timeType", TimeType.Time.ordinal())];
        // optLong gives 0 for an absent key, and toCalendar turns that into null.
        dto.startTime = toCalendar(js.optLong("startTime"));
        dto.endTime = toCalendar(js.optLong("endTime"));
        dto.place = optString(js, "place");
        dto.description = optString(js, "description");
        dto.replyCount = js.optInt("replyCount");
        dto.likeCount = js.optInt("likeCount");
        dto.shareCount = js.optInt("shareCount");
        return dto;
    }

    private static String optString(JSONObject js, String key) {
        // isNull is true for an absent key and for a JSON null, so both give null instead of a
        // string.
        return js.isNull(key) ? null : js.optString(key, null);
    }

    private static Calendar toCalendar(long millis) {
        // 0 means no time, so an instant of exactly 0 ms is also read as null.
        if (millis == 0) {
            return null;
        }
        // Calendar.getInstance uses the device's default zone and locale; only the instant comes
        // from millis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must go at
     * the same place in both methods.
     */
    protected ScheduleDTO(Parcel in) {
        pageIndex = in.readInt();
        revisionIndex = in.readInt();
        artistID = in.readInt();
        userIndex = in.readInt();
        title = in.readString();
        // A -1 written for a null category comes back as null through fromValue.
        category = ScheduleCategory.fromValue(in.readInt());
        attendMems = in.readString();
        timeType = TimeType.values()[in.readInt()];
        startTime = toCalendar(in.readLong());
        endTime = toCalendar(in.readLong());
        place = in.readString();
        description = in.readString();
        replyCount = in.readInt();
        likeCount = in.readInt();
        shareCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageIndex);
        dest.writeInt(revisionIndex);
        dest.writeInt(artistID);
        dest.writeInt(userIndex);
        dest.writeString(title);
        // A null category is encoded as -1, which matches fromValue's out-of-range case.
        dest.writeInt(category == null ? -1 : category.ordinal());
        dest.writeString(attendMems);
        dest.writeInt(timeType.ordinal());
        // A null time is written as 0, which toCalendar reads back as null.
        dest.writeLong(startTime == null ? 0 : startTime.getTimeInMillis());
        dest.writeLong(endTime == null ? 0 : endTime.getTimeInMillis());
        dest.writeString(place);
        dest.writeString(description);
        dest.writeInt(replyCount);
        dest.writeInt(likeCount);
        dest.writeInt(shareCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleDTO> CREATOR = new Creator<ScheduleDTO>() {
        public ScheduleDTO createFromParcel(Parcel in) { return new ScheduleDTO(in); }

        public ScheduleDTO[] newArray(int size) { return new ScheduleDTO[size]; }
    };
}
