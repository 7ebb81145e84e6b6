/*
 * Pages the day-schedule input form in four fixed steps (title, category, time and content),
 * taking each page's view and title text from the owning fragment.
 */
package io.bluemoon.activity.schedule;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bluemoon.fandomMainLibrary.R;

public class DayScheduleInputAdapter extends PagerAdapter {
	private int[] arrTitle = new int[] {R.string.title, R.string.category, R.string.time, R.string.content};
	private Fm_DayScheduleInput fm;

	public DayScheduleInputAdapter (Fm_DayScheduleInput fm) {
		this.fm = fm;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
		// so fresh views are fetched from the fragment.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return arrTitle.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle (int position) {
		return fm.getText(arrTitle[position]);
	}

	@Override
	public Object instantiateItem(View container, int key) {
		View view = null;
		switch (key) {
			case 0:
				view = fm.getTitleInputView(); break;
			case 1: 
				view = fm.getCategoryView(); break;
			case 2: 
				view = fm.getTimeView(); break;
			case 3: 
				view = fm.getDetailView(); break;
		}
		if ( container != null )
			((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
