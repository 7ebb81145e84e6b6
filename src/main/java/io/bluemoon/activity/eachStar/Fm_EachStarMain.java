/*
 * Sets up the artist screen's pager and registers itself on EachStarActivity; each tab page is a
 * Fm_ScheduleCalendar built with the activity's launch extras as its arguments, and the page count
 * follows TabType.
 */
package io.bluemoon.activity.eachStar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_ScheduleCalendar;
import io.bluemoon.base.FragmentWithAllowBackPressed;

/** The artist's tabs; the schedule tab gets the screen's launch extras as its arguments. */
public class Fm_EachStarMain extends FragmentWithAllowBackPressed {
    public ViewPager vpMain;

    public Fm_EachStarMain() {
        super(R.layout.fm_each_star_main);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        ((EachStarActivity) getActivity()).fm_EachStarMain = this;
        vpMain = (ViewPager) v.findViewById(R.id.vpMain);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
        vpMain.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(getActivity(), Fm_ScheduleCalendar.class.getName(), getActivity().getIntent().getExtras());
            }

            @Override
            public int getCount() {
                // TabType has only SCHEDULE, so the pager holds one page.
                return TabType.values().length;
            }
        });
    }
}
