/*
 * Hosts the artist screen. On first creation it puts Fm_EachStarMain in as the main fragment, and
 * its launch extras reach the schedule tab as that tab's arguments. While resumed it is held in a
 * static field, so refreshAlarmView can update the unread pushed-alarm count from anywhere, and
 * the count is refreshed on each resume.
 */
package io.bluemoon.activity.eachStar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;

/** The artist's screen: its tabs, and the count of unread pushed alarms. */
public class EachStarActivity extends FandomBaseActivityForShare {
    private static EachStarActivity live;
    public Fm_EachStarMain fm_EachStarMain;

    public EachStarActivity() {
        super(R.layout.activity_each_star, R.id.flMain);
    }

    /** Starts on the schedule tab, which opens the schedule of pageIndex. */
    public static Intent getStartActivityWithShowScheduleIntent(Context context, FandomInfoBaseDTO fandomInfo, int pageIndex, boolean isFromNoti, boolean isNeedReload) {
        // These extras become the schedule tab's arguments through Fm_EachStarMain;
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that isn't an activity.
        return new Intent(context, EachStarActivity.class)
                .putExtra(FandomInfoBaseDTO.CLASS_NAME, fandomInfo)
                .putExtra("pageIndex", pageIndex)
                .putExtra("isFromNoti", isFromNoti)
                .putExtra("isNeedReload", isNeedReload)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Shows the unread pushed-alarm count in the screen that is up, if one is. */
    public static void refreshAlarmView(Context context) {
        if (live != null) {
            ((TextView) live.findViewById(R.id.tvAlarmCount)).setText(String.valueOf(DBHandler.getInstance().getUnreadPushedAlarmCount()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            replaceMainFragment(Fm_EachStarMain.class, null, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        live = this;
        refreshAlarmView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        live = null;
    }
}
