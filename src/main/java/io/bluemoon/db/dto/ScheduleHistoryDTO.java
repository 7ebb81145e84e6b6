/*
 * Holds one entry of a schedule's history list, which parse reads from a JSON object.
 * HistoryStatus pairs each status with a colour resource for its background and a label string.
 */
package io.bluemoon.db.dto;

import com.bluemoon.fandomMainLibrary.R;

import org.json.JSONObject;

public class ScheduleHistoryDTO {
    /**
     * Order matters because parse picks the status by its index; e.g. 3 gives Approved.
     */
    public enum HistoryStatus {
        Pending(R.color.pending, R.string.statusPending),
        Registered(R.color.mainColor, R.string.statusRegistered),
        Edited(R.color.mainColor, R.string.statusEdited),
        Approved(R.color.approved, R.string.statusApproved),
        Deleted(R.color.deleted, R.string.statusDeleted),
        SelfDelete(R.color.deleted, R.string.statusSelfDelete);

        private final int bgId, stringId;

        HistoryStatus(int bgId, int stringId) {
            this.bgId = bgId;
            this.stringId = stringId;
        }

        public int getBGID() { return bgId; }

        public int getStringID() { return stringId; }
    }

    public int reportUserIndex;
    public String reportUserName;
    public String imgUrl;
    public String insertTime;
    public String artistName;
    public String languageCode;
    public ScheduleDTO.ScheduleCategory category;
    public String title;
    public HistoryStatus historyStatus;
    public int managerUserIndex;
    public String managerUserName;
    public boolean isEditable;
    public int pageIndex;
    public int revisionIndex;
    public int textIndex;
    public int artistID;

    public static ScheduleHistoryDTO parse(JSONObject js) {
        ScheduleHistoryDTO dto = new ScheduleHistoryDTO();
        dto.reportUserIndex = js.optInt("reportUserIndex");
        dto.reportUserName = js.optString("reportUserName");
        // Unlike the other string fields, a missing imgUrl stays null instead of becoming an empty
        // string.
        dto.imgUrl = js.optString("imgUrl", null);
        dto.insertTime = js.optString("insertTime");
        dto.artistName = js.optString("artistName");
        dto.languageCode = js.optString("languageCode");
        // fromValue returns null for -1 (the default when the key is absent) or for any value past
        // the last category.
        dto.category = ScheduleDTO.ScheduleCategory.fromValue(js.optInt("category", -1));
        dto.title = js.optString("title");
        int status = js.optInt("historyStatus", -1);
        // A negative or absent status maps to null; any other value is used as the index into
        // HistoryStatus.
        dto.historyStatus = status < 0 ? null : HistoryStatus.values()[status];
        dto.managerUserIndex = js.optInt("managerUserIndex");
        dto.managerUserName = js.optString("managerUserName");
        dto.isEditable = js.optBoolean("isEditable");
        dto.pageIndex = js.optInt("pageIndex");
        dto.revisionIndex = js.optInt("revisionIndex");
        dto.textIndex = js.optInt("textIndex");
        dto.artistID = js.optInt("artistID");
        return dto;
    }
}
