/*
 * Shows one day's schedules as a dialog over Fm_ScheduleCalendar. newInstance hands it the
 * calendar fragment, a copy of the day and a NeedParse. onCreateView builds the list over
 * dayScheduleList, and loadList then clears it, asks the calendar fragment for the day's list, or
 * keeps it. Taps go back to the calendar fragment, which opens the schedule or the input page, and
 * the dialog closes; while the dialog is started, the fragment's isShowDlg is true.
 */
package io.bluemoon.activity.schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.db.dto.ViewHolderSchedule;
import io.bluemoon.helper.OnCommonCompleteListener;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/** A day's schedules over the calendar; a row opens its schedule, a button adds one on that day. */
public class Fm_Dlg_DaySchedule extends DialogFragment {
    /** Reload: ask the server for the day; Clear: the day has none; Reuse: keep the list already had. */
    public enum NeedParse {
        Reload, Clear, Reuse
    }

    /**
     * These fields are set only by newInstance and aren't saved, so after the activity is
     * re-created fm is null.
     */
    private Fm_ScheduleCalendar fm;
    private Calendar calendar;
    private NeedParse needParse;
    private ArrayList<ScheduleDTO> dayScheduleList = new ArrayList<>();
    private ArrayAdapter<ScheduleDTO> adapter;

    public static Fm_Dlg_DaySchedule newInstance(Fm_ScheduleCalendar fm, Calendar calendar, NeedParse needParse) {
        Fm_Dlg_DaySchedule dlg = new Fm_Dlg_DaySchedule();
        dlg.fm = fm;
        // A copy, so the caller moving its Calendar later doesn't change the day shown or
        // requested.
        dlg.calendar = (Calendar) calendar.clone();
        dlg.needParse = needParse;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fm == null) {
            // re-created with its activity, without its calendar: it closes itself
            dismissAllowingStateLoss();
            return null;
        }
        View v = inflater.inflate(R.layout.dlg_day_schedule, container, false);
        ((TextView) v.findViewById(R.id.tvDate)).setText(DateUtil.calenderToStr(calendar, "yyyy.MM.dd"));
        // The adapter wraps dayScheduleList itself, so changing that list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new ArrayAdapter<ScheduleDTO>(getActivity(), 0, dayScheduleList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled; the holder stored in the tag keeps the child lookups from
                // repeating.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_day_schedule, parent, false);
                    convertView.setTag(new ViewHolderSchedule(convertView));
                }
                ShowDayScheduleHelper.setSimpleContent(getContext(), getItem(position), (ViewHolderSchedule) convertView.getTag());
                return convertView;
            }
        };
        ListView lvDaySchedule = (ListView) v.findViewById(R.id.lvDaySchedule);
        lvDaySchedule.setAdapter(adapter);
        lvDaySchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fm.showDaySchedule(dayScheduleList.get(position), false, true);
                dismiss();
            }
        });
        v.findViewById(R.id.butAddSchedule).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fm.showScheduleInputFrag(calendar);
                dismiss();
            }
        });
        loadList();
        return v;
    }

    private void loadList() {
        if (needParse == NeedParse.Clear) {
            dayScheduleList.clear();
        } else if (needParse == NeedParse.Reload) {
            SchedulePageDTO pageDTO = new SchedulePageDTO();
            pageDTO.datetime = calendar;
            // The enum constant's name is sent as the language code.
            pageDTO.languageCode = fm.languageCode.name();
            // The request fills a separate list, which replaces dayScheduleList only on
            // completion, so the shown rows are never half loaded.
            final ArrayList<ScheduleDTO> list = new ArrayList<>();
            fm.startDayScheduleListParse(pageDTO, list, new OnCommonCompleteListener<Object, Object>() {
                public void OnComplete(Object a, Object b) {
                    dayScheduleList.clear();
                    dayScheduleList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Covers Clear and Reuse at once; for Reload the rows update again when the request
        // completes.
        adapter.notifyDataSetChanged();
        // shown again later, the dialog keeps this list
        needParse = NeedParse.Reuse;
    }

    @Override
    public void onStart() {
        super.onStart();
        // fm is null after re-creation, and the flag then has no fragment to mark.
        if (fm != null) {
            fm.isShowDlg = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (fm != null) {
            fm.isShowDlg = false;
        }
    }
}
