/*
 * A schedule detail page that loads one schedule by its page index and shows it as a header row
 * above its comment list. Its alarm rows are kept in the local database and registered with
 * ScheduleAlarmHelper. The page records like and share reactions, and in select mode it hands the
 * schedule back to the calling activity. setThrowArguments must supply scheduleDTO and initViews
 * must bind the list before onActivityCreated builds the adapter and starts refreshSchedule(true).
 * That fetch replaces scheduleDTO, then redraws the header and reloads the comments through
 * requestBundle. The calendar fragment fm is shared: this page registers itself as
 * fm.currStepFragment while resumed and reads fm.isSelectMode.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.bluemoon.activity.login.MainUserCtrl;
import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.alarm.ScheduleAlarmHelper;
import io.bluemoon.activity.timelinebase.Fm_LikeUserList;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.LikeUserPageDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ScheduleAlarmDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.AlarmTime;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.helper.DayScheduleParser;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.InsertReaction;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the click handler for the header buttons and as the RedrawManager that the comment
 * rows call back into.
 */
@SuppressLint("InflateParams")
public class Fm_DaySchedule extends FragmentWithAllowBackPressed implements View.OnClickListener, RedrawManager {
    /**
     * Set by setThrowArguments; true whenever only a page index was passed, and by default when a
     * DTO was passed.
     */
    public boolean isNeedReload = false;
    /**
     * Replaced wholesale by each successful DayScheduleParser fetch, so keep no other reference to
     * an older instance.
     */
    public ScheduleDTO scheduleDTO;
    public Fm_ScheduleCalendar fm = null;//캘린더 fm
    public MessageListAdapter lvMessageListAdapter;
    /**
     * Holds the paging and clear-before-add state for the comment requests; reset before every
     * full reload.
     */
    public RequestBundle<CommentDTO> requestBundle;
    CommentHelper commentHelper;
    VH_DaySchedule vhDaySchedule;
    /**
     * Overlay shown only while the calendar is in select mode and this page is resumed.
     */
    View vScheduleSelect;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView lvMessageList;

    public Fm_DaySchedule() {
        super(R.layout.fm_day_schedule);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onResume and onPause dereference fm, so the activity must already hold a calendar
        // fragment at this point.
        fm = (Fm_ScheduleCalendar) getRealActivity().getFragment(Fm_ScheduleCalendar.class);
        setHasOptionsMenu(true);

        // After a comment is posted, the reply count is bumped locally and the whole list, header
        // included, is reloaded.
        commentHelper = new CommentHelper(this, CommentDTO.MessageType.Schedule, new CommentHelper.AddCommentListener() {
            public void onSuccess() {
                scheduleDTO.replyCount++;
                refreshMessageList();
            }
        });

        lvMessageListAdapter = new MessageListAdapter(getRealActivity(), this, lvMessageList);
        // lvMessageList was bound in initViews, which must therefore have run before this method.
        vhDaySchedule = VH_DaySchedule.create(getLayoutInflater(savedInstanceState), lvMessageList);
        vhDaySchedule.butAddAlarm.setOnClickListener(this);
        vhDaySchedule.butShare.setOnClickListener(this);
        vhDaySchedule.butLike.setOnClickListener(this);
        vhDaySchedule.butShowLikeList.setOnClickListener(this);
        // The schedule header goes in as the list's first row, under view type 401.
        lvMessageListAdapter.addHeaderViewHolder(401, vhDaySchedule);
        lvMessageList.setAdapter(lvMessageListAdapter);

        requestBundle = new RequestBundle<CommentDTO>(getActivity(), lvMessageList, lvMessageListAdapter);

        // The first draw happens only after the server copy of the schedule arrives, not from the
        // passed arguments.
        refreshSchedule(true);

        getRealActivity().addAds((ViewGroup) getView().findViewById(R.id.ads));
        getRealActivity().setHomeAsUpIndicator_Back();
    }

    @Override
    public void setThrowArguments(Bundle args) {
        // A nonzero pageIndex wins: the DTO is a stub carrying only the index, to be filled by
        // refreshSchedule. If neither an index nor a DTO is given, scheduleDTO is left unchanged.
        int pageIndex = args.getInt("pageIndex", 0);
        if (pageIndex != 0) {
            isNeedReload = true;
            scheduleDTO = new ScheduleDTO();
            scheduleDTO.pageIndex = pageIndex;
        } else {
            ScheduleDTO dto = args.getParcelable(ScheduleDTO.CLASS_NAME);
            if (dto != null) {
                isNeedReload = args.getBoolean("isNeedReload", true);
                scheduleDTO = dto;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        commentHelper.show(scheduleDTO.pageIndex);
        getRealActivity().setTitle(R.string.scheduleDetail);
        getRealActivity().setBarItemVisible(3);
        // Lets the calendar reach this page while it is in front; cleared again in onPause.
        fm.currStepFragment = this;
        if (fm.isSelectMode) {
            vScheduleSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        commentHelper.hide();
        fm.currStepFragment = null;
        if (fm.isSelectMode) {
            vScheduleSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        lvMessageList = (RecyclerView) v.findViewById(R.id.lvMessageList);
        lvMessageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A pull-to-refresh reloads only the comments, clearing the adapter once before
                // the new page is added; the schedule itself is not fetched again.
                requestBundle.reset(false, true);
                startAutoRefresh(true);
            }
        });


        // 스케줄 선택시
        vScheduleSelect = v.findViewById(R.id.vScheduleSelect);
        vScheduleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode, tapping the overlay returns the current schedule to the caller
                // as RESULT_OK and closes the activity.
                getRealActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(ScheduleDTO.CLASS_NAME, scheduleDTO));
                getRealActivity().finish();
            }
        });
    }

    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.butAddAlarm) {
            int addMin;
            try {
                // Picks the default offset from the number of rows already present: with one child
                // in llAlarmList the index is 4. If the index passes the end of AlarmTime, the
                // catch falls back to 15 minutes.
                addMin = AlarmTime.values()[(vhDaySchedule.llAlarmList.getChildCount() + 3)].min;
            } catch (Exception e) {
                addMin = AlarmTime._15Min.min;
            }
            GAHelper.sendEvent("ADD_SCHEDULE_ALARM", "ADD", null, 1L);
            // A new row has no database index yet, so addAlarm inserts it and tags the row with
            // the new index.
            View alarmView = addAlarmView(addMin, null);
            addAlarm(alarmView, addMin);

        } else if (viewId == R.id.butShowLikeList) {
            Bundle args = new Bundle();
            args.putLong("index", scheduleDTO.revisionIndex);
            args.putInt(LikeUserPageDTO.LikeUserCategory.class.getName(), LikeUserPageDTO.LikeUserCategory.Schedule.ordinal());
            args.putInt("artistID", getRealActivity().getArtistID());
            getRealActivity().replaceMainFragment(Fm_LikeUserList.class, args, true);

        } else if (viewId == R.id.butShare) {
            scheduleDTO.artistID = getRealActivity().getArtistID();
            // The reaction is recorded only after the share callback runs, and only if the user is
            // logged on and the fragment is still attached.
            SNSShareHelper.getInstance().shareSchedule((FandomBaseActivityForShare) getActivity(), scheduleDTO, new Runnable() {
                @Override
                public void run() {
                    if (MainUserCtrl.getInstance().isLogon() && getActivity() != null) {
                        ReactionDTO dto = new ReactionDTO();
                        dto.artistID = getRealActivity().getArtistID();
                        dto.targetID = scheduleDTO.revisionIndex;
                        dto.targetUserID = scheduleDTO.userIndex;
                        dto.reactionTarget = ReactionDTO.ReactionTarget.SCHEDULE.value;
                        dto.reactionType = ReactionDTO.ReactionType.SCHEDULE_SHARE.value;
                        InsertReaction.insertReaction(getRealActivity(),
                                FandomHandler.with(Fm_DaySchedule.this), dto, new InsertReaction.InsertReactionListener() {
                                    public void onAdded() {
                                        if (getActivity() != null) {
                                            // The share count is updated locally, without fetching
                                            // the schedule again.
                                            scheduleDTO.shareCount++;
                                            vhDaySchedule.refreshShareCount(getActivity(), scheduleDTO);
                                        }
                                    }

                                    public void onDeleted() {
                                        assert (false);
                                    }
                                });
                    }
                }
            });

        } else if (viewId == R.id.butLike && MainUserCtrl.getInstance().logonCheck(getActivity())) {
            ReactionDTO dto = new ReactionDTO();
            dto.artistID = getRealActivity().getArtistID();
            dto.targetID = scheduleDTO.revisionIndex;
            dto.targetUserID = scheduleDTO.userIndex;
            dto.reactionTarget = ReactionDTO.ReactionTarget.SCHEDULE.value;
            dto.reactionType = ReactionDTO.ReactionType.SCHEDULE_LIKE.value;
            InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(this), dto, new InsertReaction.InsertReactionListener() {
                public void onAdded() {
                    if (getActivity() != null) {
                        scheduleDTO.likeCount++;
                        vhDaySchedule.refreshLikeCount(getActivity(), scheduleDTO);
                    }
                }

                public void onDeleted() {
                    assert (false);
                }
            });
        }
    }

    /**
     * addAlarmView compares the child count of llAlarmList before the insert against this limit.
     */
    final int MAX_ADD_ALARM_VIEW = 5;

    /**
     * Restores the rows saved for this schedule, with their database indexes as tags. Existing
     * alarms are not registered again with ScheduleAlarmHelper here.
     */
    private void addScheduleAlarm() {
        ArrayList<ScheduleAlarmDTO> list = DBHandler.getInstance().getDayScheduleAlarmList(scheduleDTO);
        for (ScheduleAlarmDTO scheduleAlarmDTO : list) {
            addAlarmView(scheduleAlarmDTO.alarmOffsetMin, scheduleAlarmDTO.alarmIndex);
        }
    }

    private View addAlarmView(int time, Integer alarmIndex) {
        View alarmView = getAlarmView(time, alarmIndex);
        int childCount = vhDaySchedule.llAlarmList.getChildCount();
        // Inserts before the current last child, so that child stays at the end. With no children
        // the index is -1, which ViewGroup treats as append.
        vhDaySchedule.llAlarmList.addView(alarmView, childCount - 1);
        // With 5 children before the insert there are 6 after it, and the add button is hidden. A
        // delete shows it again.
        if (childCount >= MAX_ADD_ALARM_VIEW)
            vhDaySchedule.butAddAlarm.setVisibility(View.GONE);
        return alarmView;
    }

    private View getAlarmView(int time, Integer alarmIndex) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View listitem_alarm = inflater.inflate(R.layout.listitem_alarm, vhDaySchedule.llAlarmList, false);
        // The tag carries the database index; it stays null until addAlarm inserts the row
        // successfully.
        listitem_alarm.setTag(alarmIndex);
        final Spinner spSelectTime = (Spinner) listitem_alarm.findViewById(R.id.spSelectTime);
        final FrameLayout butDeleteTime = (FrameLayout) listitem_alarm.findViewById(R.id.butDeleteTime);
        final SelectAlarmTimeAdapter alarmTimeAdapter = new SelectAlarmTimeAdapter(getActivity());
        alarmTimeAdapter.setDropDownViewResource(R.layout.vs_textview);
        spSelectTime.setAdapter(alarmTimeAdapter);
        int pos = alarmTimeAdapter.getAlarmPos(time);
        spSelectTime.setSelection(pos);
        // The tag starts as false so the selection callback that Spinner fires for the initial
        // setSelection is swallowed. Only later user choices call addAlarm, which then updates the
        // row with the chosen minutes.
        spSelectTime.setTag(false);
        spSelectTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Boolean isInit = (Boolean) spSelectTime.getTag();
                if (!isInit)
                    spSelectTime.setTag(true);
                else
                    addAlarm(listitem_alarm, alarmTimeAdapter.getItem(position).min);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        butDeleteTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deletes in this order: the database row, then the view, then the scheduled alarm
                // for the same index.
                final int alarmIndex = (Integer) listitem_alarm.getTag();
                DBHandler.getInstance().deleteScheduleAlarm(alarmIndex);
                vhDaySchedule.llAlarmList.removeView(listitem_alarm);
                GAHelper.sendEvent("ADD_SCHEDULE_ALARM", "REMOVE", null, 1L);
                ScheduleAlarmHelper.removeAlarm(getActivity(), alarmIndex, false);
                if (!vhDaySchedule.butAddAlarm.isShown())
                    vhDaySchedule.butAddAlarm.setVisibility(View.VISIBLE);
            }
        });
        return listitem_alarm;
    }

    protected void addAlarm(View alarmView, int min) {
        // A null tag means the row was never stored, so it is inserted; otherwise the stored row
        // with that index is updated.
        Integer alarmIndex = (Integer) alarmView.getTag();
        ScheduleAlarmDTO scheduleAlarmDTO = new ScheduleAlarmDTO();
        scheduleAlarmDTO.schedulePageIndex = scheduleDTO.pageIndex;
        scheduleAlarmDTO.scheduleRevisionIndex = scheduleDTO.revisionIndex;
        scheduleAlarmDTO.alarmOffsetMin = min;
        // The stored time is the schedule's start time; the offset in minutes is kept separately
        // in alarmOffsetMin.
        scheduleAlarmDTO.alarmTime = DateUtil.calenderToStr(scheduleDTO.startTime, "yyyy-MM-dd HH:mm:ss");
        if (alarmIndex == null) {
            alarmIndex = DBHandler.getInstance().insertScheduleAlarm(scheduleAlarmDTO);
            // If the insert returns 0 or less, the tag stays null, so the next change to this row
            // tries the insert again.
            if (alarmIndex > 0) {
                alarmView.setTag(alarmIndex);
            }
        } else {
            scheduleAlarmDTO.alarmIndex = alarmIndex;
            DBHandler.getInstance().updateScheduleAlarm(scheduleAlarmDTO);
        }
        // Called after both the insert and the update, with the index as returned or tagged.
        ScheduleAlarmHelper.addAlarm(getActivity(), scheduleDTO.pageIndex, scheduleAlarmDTO.alarmTime, scheduleAlarmDTO.alarmOffsetMin, alarmIndex, false);
    }

    /** While this page has replaced the calendar, the calendar's menu is on the bar through it. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!fm.isAdded()) {
            fm.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the calendar is still added, this returns false without asking it; otherwise the
        // calendar handles the item.
        return !fm.isAdded() && fm.onOptionsItemSelected(item);
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    public void startAutoRefresh(boolean isClearAdapter_BeforeAddAllList_Once) {
        // Tells requestBundle whether to empty the adapter once before adding the next loaded page
        // of comments.
        requestBundle.isClearAdapter_BeforeAddAllList_Once = isClearAdapter_BeforeAddAllList_Once;
        commentHelper.requestCommentList(scheduleDTO.pageIndex, lvMessageList, requestBundle);
    }

    public void refreshMessageList() {
        // The reset happens even when the fragment is detached; only the header redraw and the
        // request are skipped then.
        requestBundle.reset(false, true);
        if (getRealActivity() != null) {
            setHeaderView();
            startAutoRefresh(true);
        }
    }

    /**
     * Users with privilege level 2 or more under privilege 13 for the current artist get Manager,
     * or Manage_MyContent for their own schedule. Other users get MyContent for their own
     * schedule, and Default otherwise. It also returns Default while detached.
     */
    public ShowDayScheduleHelper.MoreType getMoreType(int userIndex) {
        ShowDayScheduleHelper.MoreType moreType = ShowDayScheduleHelper.MoreType.Default;
        if (getRealActivity() != null)
            if (PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 13) >= 2) {
                if (MainUserCtrl.getInstance().userInfo.userIndex == userIndex)
                    moreType = ShowDayScheduleHelper.MoreType.Manage_MyContent;
                else
                    moreType = ShowDayScheduleHelper.MoreType.Manager;
            } else if (MainUserCtrl.getInstance().userInfo.userIndex == userIndex)
                moreType = ShowDayScheduleHelper.MoreType.MyContent;
        return moreType;

    }

    private void setHeaderView() {
        final ShowDayScheduleHelper.MoreType moreType = getMoreType(scheduleDTO.userIndex);
        vhDaySchedule.setDTO(getRealActivity(), fm, scheduleDTO, moreType, false);
        // A start time now or later gives compare >= 0, so the alarm section is shown and filled;
        // a past schedule hides it.
        int compare = scheduleDTO.startTime.compareTo(Calendar.getInstance());
        if (compare >= 0) {
            vhDaySchedule.rlAlarm.setVisibility(View.VISIBLE);
            addScheduleAlarm();

            //ToolTip 표시
            FandomHandler.with(this).postDelayed(new Runnable() {

                public void run() {
                    ToolTipHelper.getInstance().show(getRealActivity(), R.id.tvAlarm, R.string.tutorial_scheduleAlarm_title, R.string.tutorial_scheduleAlarm_desc);
                }
            }, 100L);


        } else {
            vhDaySchedule.rlAlarm.setVisibility(View.GONE);
        }
    }

    private void refreshSchedule(final boolean isAllRefresh) {
        DayScheduleParser dayParser = new DayScheduleParser();
        dayParser.setListener(new DayScheduleParser.DayScheduleParserListener() {
            public void OnSuccess(ScheduleDTO result) {
                // Replaces the stub or passed-in DTO. With isAllRefresh, the header and comments
                // are rebuilt from it; otherwise only the reply and like counts are redrawn.
                scheduleDTO = result;
                if (isAllRefresh)
                    refreshMessageList();
                else {
                    vhDaySchedule.refreshReplyCount(getActivity(), scheduleDTO);
                    vhDaySchedule.refreshLikeCount(getActivity(), scheduleDTO);
                }
            }

            public void OnDeleted() {
                // If the schedule has been deleted on the server, the page is closed as if Back
                // had been pressed.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        dayParser.startDayScheduleParser(getActivity(), scheduleDTO.pageIndex);
    }

    public boolean allowBackPressed() {
        // The alarm list is reset 50 ms after Back, and the result of super is returned at once.
        FandomHandler.with(this).postDelayed(new Runnable() {
            public void run() {
                if (vhDaySchedule != null) {//backpressed후 곧바루 닫으면 여기에 걸림.
                    vhDaySchedule.resetAlarmListView();
                }
            }
        }, 50L);
        return super.allowBackPressed();
    }

    public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
        // Only CommentDTO instances can be passed here, since the cast would fail for any other
        // MessageBaseDTO.
        lvMessageListAdapter.notifyItemRemoved((CommentDTO) messageDTO);
    }

    @Override
    public void redrawSingleRow(MessageBaseDTO messageDTO) {
        lvMessageListAdapter.notifyItemChanged((CommentDTO) messageDTO);
    }

    @Override
    public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
        // The argument is ignored; every row is rebound.
        lvMessageListAdapter.notifyDataSetChanged();
    }
}
