/*
 * Fills a month grid with one cell per day and opens a day's schedule dialog on click. The adapter
 * keeps its own copies of two parallel lists, day numbers and per-cell flags, and a calendar set
 * to the shown month. A sparse array of schedule categories keyed by day of month is attached
 * later through setScheduleList. getView sizes each cell so the rows fill the screen below a fixed
 * top area, styles the cell by its flag, then appends as many category rows as fit, plus a marker
 * when some are left out.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.DimUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InflateParams") 
public class CalendarAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private FandomBaseActivity activity;
	private float dp;

	/**
	 * Kept as the cell's tag so a recycled cell finds its day label without another findViewById.
	 */
	public class ViewHolder {
		TextView tvDay;
	};

	/**
	 * Keyed by day of month alone, so only cells flagged 0 or 100 read it. Null until
	 * setScheduleList is called, and while it is null, clicks do nothing.
	 */
	public SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> saScheduleList;
	public List<Integer> dayList = new ArrayList<Integer>();
	/**
	 * Parallel to dayList: -1 is the previous month, 0 this month, 1 the next month and 100 today.
	 */
	public ArrayList<Integer> dayFlagList = new ArrayList<Integer>();
	/**
	 * Shown month. Both setDayColor and the click handler move its day field, so it holds the day
	 * last styled or clicked.
	 */
	public Calendar currCalendar;
	private Fm_ScheduleCalendar fm;

	public CalendarAdapter(
			FandomBaseActivity activity,
			Fm_ScheduleCalendar fm,
			Calendar currCalendar,
			ArrayList<Integer> dayList,
			ArrayList<Integer> dayFlagList
		) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dp = DimUtil.getDensity(activity);
		this.activity = activity; 
		this.fm = fm;
		this.currCalendar = (Calendar) currCalendar.clone();
		this.dayList.addAll(dayList);
		this.dayFlagList.addAll(dayFlagList);
	}

	/**
	 * Keeps the passed array itself, not a copy, so entries added to it later show after
	 * notifyDataSetChanged.
	 */
	public void setScheduleList(SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> saScheduleList) {
		if (this.saScheduleList != null) {
			this.saScheduleList = null;
		}
		this.saScheduleList = saScheduleList;
	}
	
	public int getCount() {
		return dayList.size();
	}

	public Object getItem(int position) {
		return dayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int cellHeight = getCellHeight();
		
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.listitem_calendar_cell, parent, false);
			// The height is set only when a cell is inflated; recycled cells keep it.
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			params.height = cellHeight;
			convertView.setLayoutParams(params);

			holder = new ViewHolder();
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int currDay = dayList.get(position); 
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The day is written into currCalendar first because the dialog receives that
				// calendar. The dialog gets Reload when the day has at least one category,
				// otherwise Clear.
				if (saScheduleList != null) {
					currCalendar.set(Calendar.DAY_OF_MONTH, currDay);
					boolean isNeedParse = saScheduleList.get(currDay) != null 
								&& saScheduleList.get(currDay).size() > 0;

					Fm_Dlg_DaySchedule.NeedParse needParse = isNeedParse ? Fm_Dlg_DaySchedule.NeedParse.Reload : Fm_Dlg_DaySchedule.NeedParse.Clear;
					
					// A copy, so a later click or redraw, which moves currCalendar, keeps this day.
					fm.dlgCalendar = (Calendar) currCalendar.clone();
					// show throws IllegalStateException once the activity has saved its state;
					// that case is ignored and no dialog opens.
					try {
						Fm_Dlg_DaySchedule.newInstance(fm, currCalendar, needParse).show(activity.getSupportFragmentManager(), "Dlg_DaySchedule");						
					} catch (IllegalStateException e) {}
				}
			}
		});
		
		holder.tvDay.setText(Integer.toString(currDay));
		holder.tvDay.setTypeface(null, Typeface.NORMAL);
		
		boolean isShowDayScheduleView = false;
		
		// Enabled state, background and text color are set on every branch, and the typeface
		// above, because a recycled cell keeps the styling of its last position.
		switch (dayFlagList.get(position)) {
			case -1: 
				convertView.setEnabled(false);
				convertView.setBackgroundResource(R.drawable.but_calendar_cell_gray_selector);
				holder.tvDay.setTextColor(activity.getResources().getColor(R.color.dark_gray1));
				break;
			// setDayColor then replaces the black with the weekday color.
			case 0:
				isShowDayScheduleView = true;
				convertView.setEnabled(true);
				convertView.setBackgroundResource(R.drawable.but_calendar_cell_selector);
				holder.tvDay.setTextColor(activity.getResources().getColor(R.color.black));

				setDayColor(holder.tvDay, currDay);
				break;
			case 1: 
				convertView.setEnabled(false);
				convertView.setBackgroundResource(R.drawable.but_calendar_cell_gray_selector);
				holder.tvDay.setTextColor(activity.getResources().getColor(R.color.dark_gray1));
				break;
			case 100:
				isShowDayScheduleView = true;
				convertView.setEnabled(true);
				convertView.setBackgroundResource(R.drawable.but_calendar_cell_today_selector);
				holder.tvDay.setTextColor(activity.getResources().getColor(R.color.black));
				holder.tvDay.setTypeface(null, Typeface.BOLD);
				

				setDayColor(holder.tvDay, currDay);
				break;
		}
		
		// The first child is the day label; the rest are the schedule rows of the day a reused
		// cell showed before, removed on every bind. This day's are added below.
		((LinearLayout) convertView).removeViews(1, ((LinearLayout) convertView).getChildCount() - 1);
		// Schedule rows are added only for cells of the shown month, and only when the day has
		// entries.
		if (isShowDayScheduleView) {
			if (saScheduleList != null && saScheduleList.get(currDay) != null ) {
				if (saScheduleList.get(currDay).size() > 0) {
					addDayScheduleView(convertView, saScheduleList.get(currDay), cellHeight); 
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Screen height minus a fixed 218 dp area and the status bar, split over dayList.size() / 7
	 * rows. Example: 35 cells give 5 rows, so a 1920 px screen with a 726 px top area gives (1920
	 * - 726) / 5 = 238 px per cell.
	 */
	private int getCellHeight() {
		int topLayout;
		int deviceMainViewHeight;
		int cellHeight;

		int topLayoutDp = 98;
		topLayoutDp += 120;
		topLayout = (int) (DimUtil.getPxByDp(activity, topLayoutDp) + DimUtil.getStatusBarHeight(activity));
		deviceMainViewHeight = DimUtil.getScreenHeight(activity);
		cellHeight = (deviceMainViewHeight - topLayout) / (dayList.size() / 7);
		return cellHeight;
	}
	
	private void addDayScheduleView(View parentView, ArrayList<ScheduleDTO.ScheduleCategory> arrayList, int cellHeight) {
		int maxItemCount = getMaxItemCount(arrayList.size(), cellHeight);
		ScheduleDTO.ScheduleCategory category;
		TextView tv;
		View iv;

		for (int i = 0; i < maxItemCount; i++ ) {
			category = arrayList.get(i);
			tv = (TextView) inflater.inflate(R.layout.vs_day_sche_tv, null, false);

			Drawable drw = BitmapUtil.createDrawableToResID(activity, category.getColorIconId(), 13);
			tv.setCompoundDrawables(drw, null, null, null);
			tv.setText(category.getStringId());
			
			((LinearLayout)parentView).addView(tv);
		}
		
		// The marker shows that some categories were left out.
		if (maxItemCount < arrayList.size()) {
			iv = inflater.inflate(R.layout.vs_day_more_iv, null, false);
			((LinearLayout)parentView).addView(iv);
		}
	}

	/**
	 * Rows are 15 dp each. The count is the whole rows that fit minus one, minus one more when the
	 * leftover is under 15, and minus one more when there are fewer categories than that. Example:
	 * cellHeight 238 and dp 3 give 238 / 45 = 5, then 4; the leftover 13 drops it to 3. With 2
	 * categories it drops to 2 and both show; with 5 categories, 3 show plus the marker. A result
	 * of zero or below adds only the marker.
	 */
	private int getMaxItemCount(int arrSize, int cellHeight) {
		int maxCountForCellH = (int) (cellHeight / (dp * 15)) - 1;
		
		int remainder = (int) (cellHeight % (dp * 15));
		if (remainder < 15 ) {
			maxCountForCellH--;
		}

		if ((arrSize < maxCountForCellH)) {
			maxCountForCellH--;
		}

		return Math.min(arrSize, maxCountForCellH);
	}

	/**
	 * Moves currCalendar to this day to read its weekday: Sunday is red, Saturday blue and other
	 * days gray.
	 */
	private void setDayColor(TextView tvDay, int currDay) {
		currCalendar.set(Calendar.DAY_OF_MONTH, currDay);

		final int redColor = activity.getResources().getColor(R.color.red2);
		final int blueColor = activity.getResources().getColor(R.color.blue2);
		final int darkGrayColor = activity.getResources().getColor(R.color.dark_gray4);
		switch (currCalendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY: tvDay.setTextColor(redColor); break;
			case Calendar.SATURDAY : tvDay.setTextColor(blueColor); break;
			default: tvDay.setTextColor(darkGrayColor); break;
		}
	}
}
