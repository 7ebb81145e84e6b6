/*
 * Builds plain-text share content for a schedule and hands a chooser to the sharing activity.
 */
package io.bluemoon.helper;

import android.content.Intent;
import android.widget.TextView;

import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.ScheduleDTO;

public class SNSShareHelper {
    private static final SNSShareHelper instance = new SNSShareHelper();

    public static SNSShareHelper getInstance() {
        return instance;
    }

    /** A share chooser with the schedule's title, time and place; onShared runs when it returns. */
    public void shareSchedule(FandomBaseActivityForShare activity, ScheduleDTO dto, Runnable onShared) {
        // A TextView that is never shown is used to reuse setTimeResultView's date and time
        // formatting.
        TextView tvTime = new TextView(activity);
        DateTimeInputHelper.setTimeResultView(activity, dto, tvTime);
        // The title comes first, then the time line, then the place on its own line only when
        // place is set.
        String text = dto.title + "\n" + tvTime.getText() + (dto.place == null ? "" : "\n" + dto.place);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startShare(Intent.createChooser(send, dto.title), onShared);
    }
}
