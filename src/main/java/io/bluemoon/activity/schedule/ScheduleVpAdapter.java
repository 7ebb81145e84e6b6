package io.bluemoon.activity.schedule;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import io.bluemoon.base.FandomBaseActivity;

/** The month pages of the calendar: position 0 is January of VALID_MIN_YEAR, 12 a year. */
public class ScheduleVpAdapter extends PagerAdapter {
    private final Fm_ScheduleCalendar fm;
    private final FandomBaseActivity activity;

    public ScheduleVpAdapter(Fm_ScheduleCalendar fm, FandomBaseActivity activity) {
        this.fm = fm;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return fm.convertCalendarToPosition(fm.VALID_MAX_YEAR, 11) + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = new CalendarGridView().getMonthCalendar(fm, activity, fm.VALID_MIN_YEAR + position / 12, position % 12);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
