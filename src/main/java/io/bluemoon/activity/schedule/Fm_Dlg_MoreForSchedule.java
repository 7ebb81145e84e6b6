/*
 * Lists the actions a MoreType allows on one schedule as an AlertDialog and carries them out
 * through Fm_ScheduleCalendar. Edit opens the edit page, marked as coming from history or from the
 * schedule. Delete asks the fragment to delete, then reloads the schedule's day and leaves the
 * schedule page if it is in front.
 */
package io.bluemoon.activity.schedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.OnCommonCompleteListener;
import io.bluemoon.helper.ShowDayScheduleHelper;

/** The actions a MoreType allows on a schedule: edit, and delete for its writer and managers. */
public class Fm_Dlg_MoreForSchedule extends DialogFragment {
    private ScheduleDTO scheduleDTO;
    private Fm_ScheduleCalendar fm;
    private ShowDayScheduleHelper.MoreType moreType;
    private boolean isFromHistory;

    public static Fm_Dlg_MoreForSchedule newInstance(ScheduleDTO scheduleDTO, Fm_ScheduleCalendar fm, ShowDayScheduleHelper.MoreType moreType, boolean isFromHistory) {
        Fm_Dlg_MoreForSchedule dlg = new Fm_Dlg_MoreForSchedule();
        dlg.scheduleDTO = scheduleDTO;
        dlg.fm = fm;
        dlg.moreType = moreType;
        dlg.isFromHistory = isFromHistory;
        return dlg;
    }

    /** The string ids of the actions of a MoreType, in their order. */
    public static int[] getActions(ShowDayScheduleHelper.MoreType moreType) {
        // Gone gives no actions, Default only edit, and every other type edit then delete.
        switch (moreType) {
            case Gone:
                return new int[0];
            case Default:
                return new int[]{R.string.edit};
            default:
                return new int[]{R.string.edit, R.string.delete};
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // fm isn't saved, so a re-created dialog shows no items rather than act without its
        // fragment.
        final int[] actions = fm == null ? new int[0] : getActions(moreType);
        String[] items = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            items[i] = getString(actions[i]);
        }
        return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which indexes items, built in the same order as actions; anything other than
                // edit is delete.
                if (actions[which] == R.string.edit) {
                    fm.showEditSchedule(scheduleDTO, isFromHistory ? Fm_DayScheduleEdit.ScheduleEditFrom.History : Fm_DayScheduleEdit.ScheduleEditFrom.Schedule);
                } else {
                    delete();
                }
            }
        }).create();
    }

    private void delete() {
        // Taken before the request, since getActivity returns null once the dialog has closed and
        // detached.
        final FandomBaseActivity activity = (FandomBaseActivity) getActivity();
        fm.startDeleteSchedule(scheduleDTO, new OnCommonCompleteListener<Object, Object>() {
            public void OnComplete(Object a, Object b) {
                if (scheduleDTO.startTime != null) {
                    fm.reloadScheduleList(scheduleDTO.startTime);
                }
                // After a delete from the schedule's own page, going back leaves a page whose
                // schedule is gone.
                Fragment page = activity.getFragment(Fm_DaySchedule.class);
                if (page != null && page.isResumed()) {
                    activity.onBackPressed();
                }
            }
        });
    }
}
