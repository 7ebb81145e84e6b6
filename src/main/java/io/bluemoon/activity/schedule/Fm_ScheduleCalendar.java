/*
 * Shows one month of schedules as a calendar grid with previous and next buttons, a language flag
 * selector and an options menu, and opens the other schedule screens (day view, input, edit,
 * action history) through the host activity's replaceMainFragment. Month data is cached in
 * mScheduleList under "yyyyMM" keys, each holding a map per ScheduleListCategory.
 * reloadScheduleList drops one month and sets needParse to Reload, and the next onResume consumes
 * that flag by calling notifyDataSetChanged on the pager adapter. Incoming options come from
 * setThrowArguments or, when isDeeplink is set, from deeplinkData; onActivityCreated then routes
 * to a day schedule or the input screen, but only while the inherited isReset flag is true. Add
 * and delete requests go through RequestData and show a progress dialog for the life of the
 * request.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bluemoon.activity.login.MainUserCtrl;
import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.helper.OnCommonCompleteListener;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fm_ScheduleCalendar extends FragmentWithAllowBackPressed implements View.OnClickListener {
    public Calendar dlgCalendar = null;
    /**
     * Pager position of the month shown at start, taken from convertCalendarToPosition in
     * initViews.
     */
    public int lastVpPos = 0;
    public boolean isShowDlg = false;
    /**
     * Starts as Reuse; reloadScheduleList switches it to Reload and onResume switches it back
     * after refreshing the adapter.
     */
    public Fm_Dlg_DaySchedule.NeedParse needParse = Fm_Dlg_DaySchedule.NeedParse.Reuse;
    /**
     * True only between onResume and onPause.
     */
    public boolean isLive = false;
    /**
     * currMonth uses Calendar.MONTH numbering (0 to 11); both fields are replaced with the
     * device's current year and month in initValuesBeforeInitviews.
     */
    private int currYear = 2000;
    private int currMonth = 0;
    /**
     * Replaced in setLanguageCode by the value stored under the "ScheduleLC" preference; it is
     * sent with every added schedule.
     */
    protected LanguageCode languageCode = LanguageCode.ko;
    public FragmentWithAllowBackPressed currStepFragment = null;
    public FragmentWithAllowBackPressed firstFragment = null;
    /**
     * Keyed by sDate output; a key can map to null after deleteScheduleList.
     */
    public Map<String, Map<ScheduleListCategory, Object>> mScheduleList = new HashMap<>();

    /**
     * Kinds of values stored in each month's map by putScheduleList.
     */
    public enum ScheduleListCategory {
        DayList, DayFalgList, MonthContent
    }
    public ScheduleVpAdapter scheduleVpAdapter;

    /**
     * Four-digit year plus two-digit month, so every day of a month yields the same cache key;
     * month index 0 formats as "01".
     */
    SimpleDateFormat sDate = new SimpleDateFormat("yyyyMM");
    /**
     * A non-zero value, or a non-null throwScheduleDTO, makes onActivityCreated call
     * fromOutSideWork.
     */
    public int throwPageIndex = 0;
    public ScheduleDTO throwScheduleDTO;
    boolean isFromNoti = false;
    boolean isFromLink = false;
    boolean isNeedReload;
    private View butBeforeMonth;
    private View butNextMonth;
    private TextView tvCurrMonth;
    public View vpCalendar;
    protected Button tvLang;
    /**
     * Bounds used by convertCalendarToPosition to clamp the year, giving 30 years of 12 months
     * each.
     */
    final int VALID_MIN_YEAR = 2000;
    final int VALID_MAX_YEAR = 2029;
    // Select Schedule
    protected boolean isSelectMode = false;
    /**
     * When true with no schedule target, the input screen opens at start; it is also passed to the
     * add request and changes how its success is handled.
     */
    protected boolean isStartWithAddSchedule = false;
    /**
     * When set before onActivityCreated, the start options are read from deeplinkData instead of
     * the fragment arguments.
     */
    public boolean isDeeplink = false;
    public Bundle deeplinkData = null;

    /**
     * The base class is given the layout to inflate for this screen.
     */
    public Fm_ScheduleCalendar() {
        super(R.layout.fm_schedule_calendar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the dialog flag is kept; it uses the same "isShowDlg" key that setThrowArguments
        // reads.
        outState.putBoolean("isShowDlg", isShowDlg);
    }

    /**
     * Runs before initViews, so the first grid and the flag button use the current month and the
     * saved language.
     */
    @Override
    protected void initValuesBeforeInitviews() {
        Calendar calendar = Calendar.getInstance();
        currYear = calendar.get(Calendar.YEAR);
        currMonth = calendar.get(Calendar.MONTH);
        setLanguageCode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if(isDeeplink) {
            throwScheduleDTO = deeplinkData.getParcelable(ScheduleDTO.CLASS_NAME);
            isFromNoti = deeplinkData.getBoolean("isFromNoti",false);
            // A deeplink always counts as coming from a link, which later lets fromOutSideWork
            // allow going back.
            isFromLink = isDeeplink = true;
            isNeedReload =  deeplinkData.getBoolean("isNeedReload", false);
            throwPageIndex = deeplinkData.getInt("pageIndex", 0);
            isSelectMode= deeplinkData.getBoolean("isSelectMode", false);
            isStartWithAddSchedule = deeplinkData.getBoolean("isStartWithAddSchedule", false);
            // Cleared so deeplinkData is read only once, even if this method runs again.
            isDeeplink  = false;

        }
        // The flag is cleared first so the routing below happens once; a schedule or page target
        // takes priority over opening the input screen.
        if (isReset) {
            isReset = false;
            if (throwScheduleDTO != null || throwPageIndex != 0) {
                fromOutSideWork();
            } else {
                if(isStartWithAddSchedule) {
                    // Opened with isAddBack false, so the input screen is not added to the back
                    // stack.
                    showScheduleInputFrag(Calendar.getInstance(), false);
                }
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        isShowDlg = args.getBoolean("isShowDlg", false);
        throwScheduleDTO = args.getParcelable(ScheduleDTO.CLASS_NAME);
        isFromNoti = args.getBoolean("isFromNoti", false);
        isFromLink = args.getBoolean("isFromLink", false);
        isNeedReload = args.getBoolean("isNeedReload", false);
        throwPageIndex = args.getInt("pageIndex", 0);
        isSelectMode =args.getBoolean("isSelectMode", false);
        isStartWithAddSchedule  = args.getBoolean("isStartWithAddSchedule", false);
    }

    /**
     * Stamps the host's artist ID on the DTO before building the request URL, which also carries
     * the language code and the start-with-add flag.
     */
    public void startAddDaySchedule(final ScheduleDTO scheduleDTO) {
        scheduleDTO.artistID = getRealActivity().getArtistID();
        RequestData.get().request(InitUrlHelper.addDaySchedule(scheduleDTO, languageCode.name(), isStartWithAddSchedule), new RequestDataListener() {
            @Override
            public void OnThreadStart() {
                DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.committing);
            }

            @Override
            public void OnThreadEnd() {
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // The response may arrive after the fragment is detached; then nothing is shown.
                if (getActivity() != null) {
                    if (RequestDataHelper.isSuccess(result)) {
                        // In start-with-add mode only a parse failure of the returned
                        // "scheduleDTO" has a visible effect, the inputFail toast; no back
                        // navigation happens here.
                        if(isStartWithAddSchedule) {
                            try {
                                ScheduleDTO.parse(new JSONObject(rawJson).optJSONObject("scheduleDTO"));
                            } catch (Exception e) {
                                DialogUtil.getInstance().showToast(getRealActivity(), R.string.inputFail);
                            }
                        } else {
                            DialogUtil.getInstance().showToast(getRealActivity(), R.string.committed);

                            // 13: schedule privilege slot
                            boolean isNeedConfirm = PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 13) == 0;
                            boolean isFirstCommit = scheduleDTO.pageIndex == 0;

                            // A new entry (pageIndex 0) that still needs confirmation shows a
                            // guide toast and keeps the cached month; otherwise the month of
                            // startTime is dropped so it reloads on resume.
                            if (isNeedConfirm && isFirstCommit) {
                                DialogUtil.getInstance().showToast(getRealActivity(), R.string.dayScheduleInputGuide);
                            } else {
                                reloadScheduleList(scheduleDTO.startTime);
                            }
                            getRealActivity().onBackPressed();
                        }
                    } else if (RequestDataHelper.isFailLastRevision(result)) {
                        DialogUtil.getInstance().showSingleDialog(getRealActivity(), 0, R.string.alreadyEdited, false, null);
                        getRealActivity().onBackPressed();
                    } else if (RequestDataHelper.isDevilUser(result)) {
                        ViewUtil.showDevilUserNotiToast_Unformatted(getRealActivity(), result);
                    }
                }
            }
        });
    }

    /**
     * The listener is called only on a success result, with null arguments; other results just
     * close the progress dialog.
     */
    public void startDeleteSchedule(ScheduleDTO scheduleDTO, final OnCommonCompleteListener<?, ?> listener) {
        RequestData.get().request(InitUrlHelper.deleteSchedule(scheduleDTO), new RequestDataListener() {
            @Override
            public void OnThreadStart() {
                DialogUtil.getInstance().showProgressDialog(getRealActivity(), R.string.committing);
            }

            @Override
            public void OnThreadEnd() {
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result)) {
                    DialogUtil.getInstance().showToast(getRealActivity(), R.string.committed);
                    listener.OnComplete(null, null);
                }
            }
        });

    }

    /**
     * Fills the caller's list from the raw JSON and then calls the listener whatever the result
     * code; no progress dialog is shown.
     */
    public void startDayScheduleListParse(SchedulePageDTO sPageDTO, final ArrayList<ScheduleDTO> dayScheduleList, final OnCommonCompleteListener<?, ?> listener) {
        sPageDTO.artistID = getRealActivity().getArtistID();
        RequestData.get().request(InitUrlHelper.getDayScheduleList(sPageDTO), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                ParseHelper.getDayScheduleList(dayScheduleList, rawJson);
                listener.OnComplete(null, null);
            }
        });
    }

    public void reloadScheduleList(Calendar calendar) {
        // Dropping the entry alone does not redraw; the Reload flag makes the next onResume notify
        // the pager adapter.
        deleteScheduleList(calendar);
        needParse = Fm_Dlg_DaySchedule.NeedParse.Reload;
    }

    private void deleteScheduleList(Calendar calendar) {
        String yearMonth = sDate.format(calendar.getTime());
        // The key stays with a null value, so getScheduleList returns null and getMonthSchedule
        // makes a fresh map for it.
        mScheduleList.put(yearMonth, null);
    }

    public void fromOutSideWork() {
        // Back navigation is allowed only when the screen was opened from a notification or a
        // link.
        boolean isAbleBack = isFromNoti || isFromLink;
        if (throwScheduleDTO != null) {
            // Marks the pushed alarm for this page as handled before showing the day; the DTO path
            // also passes isNeedReload.
            DBHandler.getInstance().updatePushedAlarmFlag(true, throwScheduleDTO.pageIndex, PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted);
            showDaySchedule(throwScheduleDTO, isNeedReload, isAbleBack);
        } else {
            DBHandler.getInstance().updatePushedAlarmFlag(true, throwPageIndex, PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted);
            showDaySchedule(throwPageIndex, isAbleBack);
        }
    }

    public void showEditSchedule(ScheduleDTO scheduleDTO, Fm_DayScheduleEdit.ScheduleEditFrom scheduleEditFrom) {
        Bundle args = new Bundle();
        args.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO);
        args.putInt("scheduleEditFrom", scheduleEditFrom.value);
        getRealActivity().replaceMainFragment(Fm_DayScheduleEdit.class, args, true);
    }

    /**
     * Creates the month map if needed and stores the value under the category, replacing any
     * earlier value.
     */
    public void putScheduleList(Calendar calendar, ScheduleListCategory category, Object value) {
        String yearMonth = sDate.format(calendar.getTime());
        Map<ScheduleListCategory, Object> monthSchedule = getMonthSchedule(yearMonth);
        if (mScheduleList == null) {
            mScheduleList = new HashMap<>();
            mScheduleList.put(yearMonth, monthSchedule);
        }
        monthSchedule.put(category, value);
    }

    /**
     * Creates the map on first use, and also replaces a null entry left by deleteScheduleList.
     */
    private Map<ScheduleListCategory, Object> getMonthSchedule(String month) {
        Map<ScheduleListCategory, Object> monthSchedule = mScheduleList.get(month);
        if (monthSchedule == null) {
            monthSchedule = new HashMap<>();
            mScheduleList.put(month, monthSchedule);
        }
        return monthSchedule;
    }

    public void showScheduleInputFrag(Calendar time) {
        // Defaults to adding the input screen to the back stack.
        showScheduleInputFrag(time, true);
    }

    public void showScheduleInputFrag(Calendar time, boolean isAddBack) {
        // Nothing opens if the login check fails; the chosen time is passed in milliseconds under
        // "time".
        if (MainUserCtrl.getInstance().logonCheck(getRealActivity())) {
            Bundle args = new Bundle();
            args.putLong("time", time.getTimeInMillis());
            getRealActivity().replaceMainFragment(Fm_DayScheduleInput.class, args, isAddBack, true);
        }
    }

    private void setLanguageCode() {
        // Falls back to the system language name when no choice has been saved.
        languageCode = LanguageCode.strToEnum(CommonUtil.getSharedPreferences(getRealActivity(), "ScheduleLC", LocaleUtil.getLanguageCodeFromSystem().name()));
    }

    private void setLanguageSelector() {
        // The adapter is used only to map a menu index to a LanguageCode, so its order must match
        // LanguageCode.values().
        final SelectLauguageAdapter adapter = new SelectLauguageAdapter(getRealActivity());
        adapter.setDropDownViewResource(R.layout.vs_textview);

        tvLang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popupMenu=new PopupMenu(getRealActivity(),tvLang);
                for (LanguageCode language : LanguageCode.values()) {
                    // One item per LanguageCode, titled with its display name.
                    popupMenu.getMenu().add(language.getDisplyLanguage());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Every cached month is dropped before the current grid is rebuilt under
                        // the new language.
                        clearScheduleList();

                        int i = 0;
                        // Finds the picked language by comparing the item title with each display
                        // name, so display names must be distinct.
                        for (i = 0; i < LanguageCode.values().length; i++) {
                            String lang = item.getTitle().toString();
                            if(lang.equals(LanguageCode.values()[i].getDisplyLanguage())){
                                break;
                            }
                        }
                        tvLang.setBackgroundResource(LanguageCode.values()[i].getFlagImgId());
                        languageCode = adapter.getItem(i);
                        CommonUtil.setSharedPreferences(getRealActivity(), "ScheduleLC", languageCode.name());


                        // The pager container holds a single grid view, replaced with a freshly
                        // built grid for the current month.
                        View monthCalendar = new CalendarGridView().getMonthCalendar(Fm_ScheduleCalendar.this, getRealActivity(), currYear, currMonth);
                        ((ViewGroup)vpCalendar).removeAllViews();
                        ((ViewGroup)vpCalendar).addView(monthCalendar);
                        printMonth();

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == languageCode) {
                break;
            }
        }
    }

    public void clearScheduleList() {
        mScheduleList.clear();
    }

    public void showDaySchedule(int pageIndex, boolean isAbleBack) {
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        showDaySchedule(args, isAbleBack);
    }

    /**
     * The core route: opens Fm_DaySchedule through this fragment's own activity.
     */
    public void showDaySchedule(Bundle args, boolean isAbleBack) {
        getRealActivity().replaceMainFragment(Fm_DaySchedule.class, args, isAbleBack);
    }

    public void showDaySchedule(ScheduleDTO dto, boolean isNeedReload, boolean isAbleBack) {
        Bundle args = new Bundle();
        args.putParcelable(ScheduleDTO.CLASS_NAME, dto);
        args.putBoolean("isNeedReload", isNeedReload);
        showDaySchedule(args, isAbleBack);
    }

    /**
     * Builds the same arguments as the three-argument form but uses the given activity, which may
     * be null.
     */
    public void showDaySchedule(FandomBaseActivity activity, ScheduleDTO dto, boolean isNeedReload, boolean isAbleBack) {
        Bundle args = new Bundle();
        args.putParcelable(ScheduleDTO.CLASS_NAME, dto);
        args.putBoolean("isNeedReload", isNeedReload);
        showDaySchedule(activity, args, isAbleBack);
    }

    public void showDaySchedule(FandomBaseActivity activity, Bundle args, boolean isAbleBack) {
        // A null activity means nothing is opened.
        if (activity != null) {
            activity.replaceMainFragment(Fm_DaySchedule.class, args, isAbleBack);
        }
    }

    /**
     * For UnKnown and AllDay schedules, sets the start to 00:00 and the end to 00:00 on the
     * start's day, changing the DTO's Calendars in place; seconds and milliseconds are left as
     * they were, and other time types are untouched. Example: a start at 14:30 and an end two days
     * later at 18:00 both become 00:00 on the start day.
     */
    public void checkDateTime(ScheduleDTO scheduleDTO) {
        switch (scheduleDTO.timeType) {
            case UnKnown:
            case AllDay:
                Calendar startTime = scheduleDTO.startTime;
                Calendar endTime = scheduleDTO.endTime;
                startTime.set(Calendar.HOUR_OF_DAY, 0);
                startTime.set(Calendar.MINUTE, 0);
                endTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH), 0, 0);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isLive = true;
        // The title is changed only when hosted by ScheduleListActivity.
        if (getActivity() instanceof ScheduleListActivity) {

            getActivity().setTitle(R.string.scheduleChoose);
        }
        getRealActivity().setBarItemVisible(7);
        // The Reload flag is consumed here once, so later resumes do not refresh the adapter
        // again.
        if (needParse == Fm_Dlg_DaySchedule.NeedParse.Reload) {
            needParse = Fm_Dlg_DaySchedule.NeedParse.Reuse;
            scheduleVpAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isLive = false;
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        //month
        butNextMonth = v.findViewById(R.id.butNextMonth);
        butBeforeMonth = v.findViewById(R.id.butBeforeMonth);
        butNextMonth.setOnClickListener(this);
        butBeforeMonth.setOnClickListener(this);

        // The flag image must be set after initValuesBeforeInitviews has loaded languageCode.
        tvLang = (Button) v.findViewById(R.id.tv_lang);
        tvLang.setBackgroundResource(languageCode.getFlagImgId());
        setLanguageSelector();

        scheduleVpAdapter = new ScheduleVpAdapter(this, getRealActivity());

        // Example: year 2003 with month index 4 gives (2003 - 2000) * 12 + 4 = 40.
        int currPos = convertCalendarToPosition(currYear, currMonth);
        lastVpPos = currPos;

        tvCurrMonth = (TextView)v.findViewById(R.id.tvCurrMonth);
        vpCalendar = v.findViewById(R.id.vpCalendar);

        View monthCalendar = new CalendarGridView().getMonthCalendar(this, getRealActivity(), currYear, currMonth);
        ((ViewGroup)vpCalendar).addView(monthCalendar);
        printMonth();

        View ll_schedule_calendar = v.findViewById(R.id.ll_schedule_calendar);

        // Adds 50 pixels of bottom padding when the host reports addIsShown, otherwise none.
        if(getRealActivity().addIsShown()) {
            ll_schedule_calendar.setPadding(0, 0, 0, 50);
        }else {
            ll_schedule_calendar.setPadding(0, 0, 0, 0);
        }
    }



    /**
     * Returns null when the month was never cached or was dropped by deleteScheduleList.
     */
    public Map<ScheduleListCategory, Object> getScheduleList(Calendar calendar) {
        String yearMonth = sDate.format(calendar.getTime());
        return mScheduleList.get(yearMonth);
    }

    /**
     * Only the year is clamped; the month is added as given. Example: 1995 with month 5 clamps to
     * 2000 and gives 5, while 2031 with month 0 clamps to 2029 and gives 348.
     */
    public int convertCalendarToPosition(int year, int month_0_to_11) {
        if (year < VALID_MIN_YEAR) {
            year = VALID_MIN_YEAR;
        } else if (year > VALID_MAX_YEAR) {
            year = VALID_MAX_YEAR;
        }
        int yearToPos = (year - VALID_MIN_YEAR) * 12;
        int monthToPos = month_0_to_11;
        return yearToPos + monthToPos;
    }

    public void printMonth() {
        int year = currYear;
        // Converts the 0-based month to 1-based, so currMonth 0 shows the year followed by ". 1".
        int month = currMonth % 12 + 1;
        tvCurrMonth.setText(year + ". " + month);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.schedule, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // History and write are always visible; news is shown only if the inflated menu has it and
        // bar item 1 is visible.
        menu.findItem(R.id.mScheduleHistory).setVisible(true);
        menu.findItem(R.id.mScheduleWrite).setVisible(true);
        if(menu.findItem(R.id.mNews)!= null) {
            menu.findItem(R.id.mNews).setVisible(getRealActivity().isBarItemVisibleCheck(1));
        }

        boolean isShown = false;
        // The tooltip is shown only when the host is EachStarActivity and its main pager is on the
        // schedule tab.
        if (getRealActivity() instanceof EachStarActivity) {

            EachStarActivity activity = (EachStarActivity) getRealActivity();
            if (activity.fm_EachStarMain.vpMain.getCurrentItem() == TabType.SCHEDULE.getTabTypePos(activity)) {
                isShown = true;
            }
        }

        if (isShown) {
            // Posted 100 ms later through FandomHandler bound to this fragment.
            FandomHandler.with(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToolTipHelper.getInstance().show(getRealActivity(), R.id.mScheduleHistory, R.string.tutorial_scheduleNew_title, R.string.tutorial_scheduleNew_desc);
                }
            }, 100);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.mScheduleHistory) {
            // History opens for the day being viewed when the current step is Fm_DaySchedule, and
            // otherwise with page index 0.
            if(currStepFragment instanceof Fm_DaySchedule) {
                showScheduleActionHistory(((Fm_DaySchedule)currStepFragment).scheduleDTO.pageIndex);
            } else {
                showScheduleActionHistory(0);
            }

        } else if (itemId == R.id.mScheduleWrite) {
            showScheduleInputFrag(Calendar.getInstance());
        }

        return super.onOptionsItemSelected(item);
    }

    public void showScheduleActionHistory(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        getRealActivity().replaceMainFragment(Fm_ScheduleActionHistory.class, args, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Month steps wrap the year, e.g. month 0 going back becomes month 11 of the year before;
        // the year is not clamped here, then the grid and label are rebuilt.
        if (id == R.id.butBeforeMonth) {

            if (currMonth > 0) currMonth--;
            else {
                currMonth = 11;
                currYear--;
            }
            View monthCalendar = new CalendarGridView().getMonthCalendar(this, getRealActivity(), currYear, currMonth);
            ((ViewGroup)vpCalendar).removeAllViews();
            ((ViewGroup)vpCalendar).addView(monthCalendar);
            printMonth();
        } else if (id == R.id.butNextMonth) {

            if (currMonth < 11) currMonth++;
            else {
                currMonth = 0;
                currYear++;
            }
            View monthCalendar = new CalendarGridView().getMonthCalendar(this, getRealActivity(), currYear, currMonth);
            ((ViewGroup)vpCalendar).removeAllViews();
            ((ViewGroup)vpCalendar).addView(monthCalendar);
            printMonth();
        }
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

}
