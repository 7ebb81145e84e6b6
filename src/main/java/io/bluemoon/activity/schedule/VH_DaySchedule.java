/*
 * Holds the views of a schedule's head row above its comment list and fills them from a
 * ScheduleDTO. setDTO clears the alarm rows, lets ShowDayScheduleHelper fill the text fields and
 * the more-button area, then writes the reply, like and share counts. The count methods are
 * public, so one count can be rewritten without rebinding the rest.
 */
package io.bluemoon.activity.schedule;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.ShowDayScheduleHelper;

/** The schedule at the head of its comment list: its fields, counts and alarms. */
public class VH_DaySchedule extends RecyclerView.ViewHolder {
    public View butAddAlarm, butShowLikeList, rlAlarm, flDescription, flMore;
    public Button butShare, butLike;
    public LinearLayout llAlarmList;
    public TextView tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription, tvReplyCount;

    /**
     * Private, so instances come only from create with the vh_day_schedule layout.
     */
    private VH_DaySchedule(View v) {
        super(v);
        butAddAlarm = v.findViewById(R.id.butAddAlarm);
        butShowLikeList = v.findViewById(R.id.butShowLikeList);
        butShare = (Button) v.findViewById(R.id.butShare);
        butLike = (Button) v.findViewById(R.id.butLike);
        rlAlarm = v.findViewById(R.id.rlAlarm);
        llAlarmList = (LinearLayout) v.findViewById(R.id.llAlarmList);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvCategoryAndMems = (TextView) v.findViewById(R.id.tvCategoryAndMems);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvPlace = (TextView) v.findViewById(R.id.tvPlace);
        tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        flDescription = v.findViewById(R.id.flDescription);
        flMore = v.findViewById(R.id.flMore);
        tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
    }

    public static VH_DaySchedule create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new VH_DaySchedule(inflater.inflate(R.layout.vh_day_schedule, parent, false));
    }

    /** Shows the schedule and its counts; the alarm rows start empty. */
    public void setDTO(FragmentActivity activity, Fm_ScheduleCalendar fm, ScheduleDTO dto, ShowDayScheduleHelper.MoreType moreType, boolean isFromHistory) {
        // Runs first so a recycled holder doesn't keep the alarm rows of the schedule it showed
        // before, and so the add-alarm button shows again.
        resetAlarmListView();
        ShowDayScheduleHelper.setContent(activity, fm, dto, tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription, flDescription, flMore, moreType, isFromHistory);
        refreshReplyCount(activity, dto);
        refreshLikeCount(activity, dto);
        refreshShareCount(activity, dto);
    }

    public void refreshReplyCount(Context context, ScheduleDTO dto) {
        // The count goes in as a format argument, so the reply string needs a placeholder for it;
        // a count of 3 fills that placeholder with 3.
        tvReplyCount.setText(context.getString(R.string.reply, dto.replyCount));
    }

    public void refreshLikeCount(Context context, ScheduleDTO dto) {
        butLike.setText(context.getString(R.string.like, dto.likeCount));
    }

    public void refreshShareCount(Context context, ScheduleDTO dto) {
        butShare.setText(context.getString(R.string.share, dto.shareCount));
    }

    public void resetAlarmListView() {
        llAlarmList.removeAllViews();
        butAddAlarm.setVisibility(View.VISIBLE);
    }
}
