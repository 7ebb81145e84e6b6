/*
 * Collects a new schedule across four pager pages (title, category, time, details) and sends it
 * through Fm_ScheduleCalendar. setThrowArguments seeds scheduleDTO with the day from the
 * arguments. Each page is built by its getter on first request and filled from scheduleDTO, so a
 * subclass that replaces scheduleDTO in its own setThrowArguments gets its values shown. The time
 * page writes back into scheduleDTO on every change through readTime, while the text and category
 * pages are read only in send. A page that was never built leaves its fields null, and send then
 * keeps the earlier values.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import java.util.Calendar;

/** Adds a schedule on a day (arg "time", in millis): title, category, time and content pages. */
public class Fm_DayScheduleInput extends FragmentWithAllowBackPressed {
    /**
     * Protected so Fm_DayScheduleEdit can swap in the schedule being edited before any page is
     * built.
     */
    protected ScheduleDTO scheduleDTO = new ScheduleDTO();
    EditText etTitle, etPlace, etMembers, etDescription;
    RadioGroup rgCategory, rgTimeType;
    TimePicker tpStart, tpEnd;
    TextView tvTimeResult;
    private LinearLayout titleView, categoryView, timeView, detailView;

    public Fm_DayScheduleInput() {
        super(R.layout.fm_day_schedule_input);
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        Calendar day = Calendar.getInstance();
        // Without a "time" argument the day is now; the end is a clone, so setting its hour and
        // minute leaves the start alone.
        day.setTimeInMillis(args.getLong("time", day.getTimeInMillis()));
        scheduleDTO.startTime = day;
        scheduleDTO.endTime = (Calendar) day.clone();
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        ((ViewPager) v.findViewById(R.id.vpInput)).setAdapter(new DayScheduleInputAdapter(this));
        v.findViewById(R.id.butSend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                send();
            }
        });
    }

    private LinearLayout page() {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        return page;
    }

    private EditText addEditText(LinearLayout page, int hintId, String text) {
        EditText et = new EditText(getActivity());
        et.setHint(hintId);
        et.setText(text);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        page.addView(et);
        return et;
    }

    public View getTitleInputView() {
        if (titleView == null) {
            titleView = page();
            etTitle = addEditText(titleView, R.string.title, scheduleDTO.title);
        }
        return titleView;
    }

    public View getCategoryView() {
        if (categoryView == null) {
            categoryView = page();
            rgCategory = new RadioGroup(getActivity());
            for (ScheduleDTO.ScheduleCategory category : ScheduleDTO.ScheduleCategory.values()) {
                RadioButton rb = new RadioButton(getActivity());
                // Ids are ordinal plus one, so each button has a positive id and the checked id
                // minus one gives back the category's ordinal, as in send.
                rb.setId(category.ordinal() + 1);
                rb.setText(category.getStringId());
                rb.setCompoundDrawablesWithIntrinsicBounds(category.getColorIconId(), 0, 0, 0);
                rgCategory.addView(rb);
            }
            // A schedule with no category starts on the first one, id 1.
            rgCategory.check(scheduleDTO.category == null ? 1 : scheduleDTO.category.ordinal() + 1);
            categoryView.addView(rgCategory);
        }
        return categoryView;
    }

    public View getTimeView() {
        if (timeView == null) {
            timeView = page();
            rgTimeType = new RadioGroup(getActivity());
            // Labels are indexed by TimeType ordinal, so their order has to follow TimeType's
            // constants.
            int[] labels = {R.string.timeUnknown, R.string.allDay, R.string.time};
            for (ScheduleDTO.TimeType type : ScheduleDTO.TimeType.values()) {
                RadioButton rb = new RadioButton(getActivity());
                rb.setId(type.ordinal() + 1);
                rb.setText(labels[type.ordinal()]);
                rgTimeType.addView(rb);
            }
            // Expects scheduleDTO.timeType to be set; its button is checked before the listener
            // exists, so readTime doesn't run while the pickers are still null.
            rgTimeType.check(scheduleDTO.timeType.ordinal() + 1);
            tpStart = timePicker(scheduleDTO.startTime);
            tpEnd = timePicker(scheduleDTO.endTime);
            tvTimeResult = new TextView(getActivity());
            timeView.addView(rgTimeType);
            timeView.addView(tpStart);
            timeView.addView(tpEnd);
            timeView.addView(tvTimeResult);
            rgTimeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    readTime();
                }
            });
            // One read at build time hides or shows the pickers and fills the result line for the
            // starting values.
            readTime();
        }
        return timeView;
    }

    private TimePicker timePicker(Calendar time) {
        TimePicker tp = new TimePicker(getActivity());
        tp.setIs24HourView(true);
        tp.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        tp.setCurrentMinute(time.get(Calendar.MINUTE));
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                readTime();
            }
        });
        return tp;
    }

    /** The time page into the schedule, shown in its result line. */
    void readTime() {
        // The checked id minus one is the TimeType ordinal, by the ids given when the buttons were
        // made.
        scheduleDTO.timeType = ScheduleDTO.TimeType.values()[rgTimeType.getCheckedRadioButtonId() - 1];
        setTime(scheduleDTO.startTime, tpStart);
        setTime(scheduleDTO.endTime, tpEnd);
        // The pickers show only for a set time; for the other types their values are still copied
        // into the schedule.
        int visibility = scheduleDTO.timeType == ScheduleDTO.TimeType.Time ? View.VISIBLE : View.GONE;
        tpStart.setVisibility(visibility);
        tpEnd.setVisibility(visibility);
        DateTimeInputHelper.setTimeResultView(getActivity(), scheduleDTO, tvTimeResult);
    }

    private static void setTime(Calendar time, TimePicker tp) {
        // Only the clock time changes, with seconds and milliseconds zeroed; a picker at 14:05
        // sets 14:05:00.000 on the schedule's own day.
        time.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
        time.set(Calendar.MINUTE, tp.getCurrentMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
    }

    public View getDetailView() {
        if (detailView == null) {
            detailView = page();
            etPlace = addEditText(detailView, R.string.place, scheduleDTO.place);
            etMembers = addEditText(detailView, R.string.members, scheduleDTO.attendMems);
            etDescription = addEditText(detailView, R.string.content, scheduleDTO.description);
        }
        return detailView;
    }

    private static String textOf(EditText et, String old) {
        if (et == null) {
            return old;
        }
        String text = et.getText().toString().trim();
        // A field cleared or left blank becomes null rather than an empty string; a field whose
        // page was never built keeps the old value.
        return text.isEmpty() ? null : text;
    }

    /** Sends what the pages hold; an empty title is not sent. */
    void send() {
        // Every field is copied in before the title check, so a refused send still keeps what was
        // typed.
        scheduleDTO.title = textOf(etTitle, scheduleDTO.title);
        if (rgCategory != null) {
            scheduleDTO.category = ScheduleDTO.ScheduleCategory.values()[rgCategory.getCheckedRadioButtonId() - 1];
        }
        scheduleDTO.place = textOf(etPlace, scheduleDTO.place);
        scheduleDTO.attendMems = textOf(etMembers, scheduleDTO.attendMems);
        scheduleDTO.description = textOf(etDescription, scheduleDTO.description);
        if (StringUtil.isEmpty(scheduleDTO.title)) {
            DialogUtil.getInstance().showToast(getActivity(), R.string.inputTitle);
            return;
        }
        // Assumes the activity holds a Fm_ScheduleCalendar; the schedule goes through its
        // checkDateTime before startAddDaySchedule.
        Fm_ScheduleCalendar fm = (Fm_ScheduleCalendar) getRealActivity().getFragment(Fm_ScheduleCalendar.class);
        fm.checkDateTime(scheduleDTO);
        fm.startAddDaySchedule(scheduleDTO);
    }
}
