/*
 * Builds one month page of the schedule calendar and loads its schedule from the network.
 * getMonthCalendar inflates the page, then reuses the day list, flag list and schedule array that
 * the fragment cached for that month, when all three are present. Otherwise it computes the day
 * lists, caches them, binds an adapter with no schedule and starts a request. A successful parse
 * caches the filled schedule array and refreshes the adapter through the handler; a failure shows
 * a status bar whose click retries. initViews must run before any binding, and currCalendar must
 * hold day 1 of the month before the day lists are built.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.helper.RequestDataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class CalendarGridView {
	private Fm_ScheduleCalendar fm;
	private FandomBaseActivity activity;

	/**
	 * Both are taken at construction: todayCal marks today's cell, and currCalendar is set to the
	 * shown month.
	 */
	private Calendar todayCal = Calendar.getInstance();
	private Calendar currCalendar = Calendar.getInstance();

	private RelativeLayout rlCalendarStatus;
	private TextView tvCalendarStatus;
	private ImageView ivLoading;
	private ImageView ivRefresh;
	private ProgressBar pbMonthSchedule;
	private GridView gvMonthSchedule;

	private CalendarAdapter calendarAdapter;

	private ArrayList<Integer> dayList = null;
	private ArrayList<Integer> dayFlagList = null;
	private SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> saScheduleList;
	/**
	 * Created on the constructing thread; parse results reach the views through it.
	 */
	Handler handler = new Handler();

	public CalendarGridView() {
		super();
	}

	public View getMonthCalendar(Fm_ScheduleCalendar fm, FandomBaseActivity activity, int thisYear, int thisMonth) {

		this.activity = activity;
		this.fm = fm;

		// Day 1, so makeCalendardata can read from currCalendar the weekday the month starts on.
		currCalendar.set(thisYear, thisMonth, 1);
		Map<Fm_ScheduleCalendar.ScheduleListCategory, Object> cache = fm.getScheduleList(currCalendar);

		View result = initViews();

		if (cache != null) {
			try {
				dayList = (ArrayList<Integer>) cache.get(Fm_ScheduleCalendar.ScheduleListCategory.DayList);
				dayFlagList = (ArrayList<Integer>) cache.get(Fm_ScheduleCalendar.ScheduleListCategory.DayFalgList);
				saScheduleList = (SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>>) cache.get(Fm_ScheduleCalendar.ScheduleListCategory.MonthContent);

				if (dayList != null && dayFlagList != null && saScheduleList != null) {
					endRefresh();
					calendarAdapter = new CalendarAdapter(activity, fm, currCalendar, dayList, dayFlagList);
					calendarAdapter.setScheduleList(saScheduleList);
					gvMonthSchedule.setAdapter(calendarAdapter);
				} else {
					makeNewData(thisYear, thisMonth);
				}
			} catch (Exception e) {
				makeNewData(thisYear, thisMonth);
			}
		} else {
			makeNewData(thisYear, thisMonth);
		}
		return result;
	}
	
	/**
	 * The adapter is bound before saScheduleList exists and is given no schedule array here, so
	 * its cells ignore clicks until a parse succeeds.
	 */
	private void makeNewData(int thisYear, int thisMonth) {
		makeCalendardata(thisYear, thisMonth);
		calendarAdapter = new CalendarAdapter(activity, fm, currCalendar, dayList, dayFlagList);
		gvMonthSchedule.setAdapter(calendarAdapter);
		saScheduleList = new SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>>();
		startParse(currCalendar);
	}

	@SuppressLint("InflateParams") 
	private View initViews() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.vp_item_calendar_grid, null, false);
		
		pbMonthSchedule = (ProgressBar) v.findViewById(R.id.pbMonthCalendar);
		gvMonthSchedule = (GridView) v.findViewById(R.id.gvMonthCalendar);
		// An empty StateListDrawable removes the grid's own selection highlight; the cell
		// backgrounds are selectors.
		gvMonthSchedule.setSelector(new StateListDrawable());

		pbMonthSchedule.setVisibility(View.GONE);
		gvMonthSchedule.setVisibility(View.VISIBLE);

		rlCalendarStatus = (RelativeLayout) v.findViewById(R.id.rlCalendarStatus);
		tvCalendarStatus = (TextView) v.findViewById(R.id.tvCalendarStatus);
		ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
		ivRefresh = (ImageView) v.findViewById(R.id.ivRefresh);
		return v;
	}

	private void startRefresh() {
		rlCalendarStatus.setVisibility(View.VISIBLE);
		// Clicks are turned off while loading so the retry listener set by LoadFail can't start a
		// second request.
		rlCalendarStatus.setClickable(false);
		tvCalendarStatus.setText(R.string.loading);

		ivLoading.setVisibility(View.VISIBLE);
		ivRefresh.setVisibility(View.GONE);
	};

	private void endRefresh() {
		rlCalendarStatus.setVisibility(View.GONE);
	};

	/**
	 * Shows the failure text and refresh icon and makes the status bar retry the same month on
	 * click.
	 */
	private void LoadFail(final Calendar target) {
		rlCalendarStatus.setVisibility(View.VISIBLE);
		rlCalendarStatus.setClickable(true);
		tvCalendarStatus.setText(R.string.loadFail);

		ivLoading.clearAnimation();
		ivLoading.setVisibility(View.GONE);
		ivRefresh.setVisibility(View.VISIBLE);

		rlCalendarStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startParse(target);
			}
		});
	};

	public void startParse(final Calendar target) {
		SchedulePageDTO schedulePageDTO = new SchedulePageDTO();
		schedulePageDTO.datetime = target;
		schedulePageDTO.artistID = activity.getArtistID();
		
		RequestData.get().request(InitUrlHelper.getMonthSchedule(schedulePageDTO, fm.languageCode.name()), new RequestDataListener() {
			public void OnThreadStart() {
				startRefresh();
			}

			public void OnThreadEnd() {
			}

			public void OnFail() {
				LoadFail(target);
			}

			// ParseHelper is handed saScheduleList. On success, that same array is cached under
			// currCalendar and given to the adapter.
			public void OnDownloadComplete(String result, String rawJson) {
				boolean isSuccess = RequestDataHelper.isSuccess(
						ParseHelper.getMonthSchedule(rawJson, saScheduleList));

				if (isSuccess) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							fm.putScheduleList(currCalendar, Fm_ScheduleCalendar.ScheduleListCategory.MonthContent, saScheduleList);
							calendarAdapter.setScheduleList(saScheduleList);
							calendarAdapter.notifyDataSetChanged();
						}
					});

					endRefresh();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							LoadFail(target);
						}
					});
				};
			}
		});
	}

	/**
	 * Lays out 35 or 42 cells: startDayOfweek - 1 days from the previous month, every day of this
	 * month, then next-month days up to 35 cells, or up to 42 when more than 35 are already used.
	 * Example: a 31-day month starting on Wednesday (4) gives 3 + 31 = 34 cells plus 1, which is
	 * 35. Starting on Saturday (7) gives 6 + 31 = 37 cells plus 5, which is 42.
	 */
	private void makeCalendardata(int thisYear, int thisMonth) {
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.set(thisYear, thisMonth, 1);

		int startDayOfweek = currCalendar.get(Calendar.DAY_OF_WEEK);
		int maxDay = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayDummy;
		int thisDay;

		int todayMonth;
		int todayYear;
		int today = 0;

		if (dayList == null) {
			dayList = new ArrayList<Integer>();
		}

		dayList.clear();

		if (dayFlagList == null)
			dayFlagList = new ArrayList<Integer>();

		dayFlagList.clear();

		/**
		 * 1일이 일요일이 아니면 앞 칸을 이전 달의 마지막 날짜들로 채운다.
		 */
		if (startDayOfweek != Calendar.SUNDAY) {
			// For January, month -1 rolls back to December of the year before, since the calendar
			// is lenient by default. Example: with 31 days in that month and a start of 4, thisDay
			// is 33 and the loop adds 29, 30 and 31.
			gCal.set(thisYear, thisMonth - 1, 1);
			thisDay = gCal.getActualMaximum(Calendar.DAY_OF_MONTH) + 2;

			for (int i = startDayOfweek; i > 1; i--) {
				dayList.add(thisDay - i);
				dayFlagList.add(-1); // 이전 달
			}
		}

		todayMonth = todayCal.get(Calendar.MONTH);
		todayYear = todayCal.get(Calendar.YEAR);

		// For other months today stays 0, which matches no day, so no cell gets flag 100.
		if (todayYear == thisYear && todayMonth == thisMonth) {
			today = todayCal.get(Calendar.DAY_OF_MONTH);
		}

		for (int i = 1; i <= maxDay; i++) {
			dayList.add(i);

			if (today == i) {
				dayFlagList.add(100);  // 오늘
			} else {
				dayFlagList.add(0);  // 이번 달
			}
		}

		dayDummy = (startDayOfweek - 1 + maxDay);

		if (dayDummy > 35) {
			dayDummy = 42 - dayDummy;
		} else {
			dayDummy = 35 - dayDummy;
		}

		if (dayDummy != 0) {
			for (int i = 1; i <= dayDummy; i++) {
				dayList.add(i);
				dayFlagList.add(1); // 다음 달
			}
		}

		// Cached so a later call for this month skips the rebuild.
		fm.putScheduleList(currCalendar, Fm_ScheduleCalendar.ScheduleListCategory.DayList, dayList);
		fm.putScheduleList(currCalendar, Fm_ScheduleCalendar.ScheduleListCategory.DayFalgList, dayFlagList);
	}
}
