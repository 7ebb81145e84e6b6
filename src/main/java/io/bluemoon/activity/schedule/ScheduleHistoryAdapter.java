/*
 * Shows a schedule's action history as an expandable list with one ScheduleHistoryDTO per group,
 * appended page by page by the owning Fm_ScheduleActionHistory. Every group has exactly one child,
 * the schedule revision it refers to. That revision is downloaded on first display, cached by
 * revisionIndex and bound through ShowDayScheduleHelper. Binding a group row near the end asks the
 * fragment for the next page. The fragment owns the paging flags and the list view, which clear()
 * collapses before dropping data.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bluemoon.activity.login.MainUserCtrl;
import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ScheduleHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Group rows in display order; a group position is an index into this list.
     */
    private ArrayList<ScheduleHistoryDTO> arrayList;
    /**
     * Downloaded schedules keyed by revisionIndex, so history entries with the same revisionIndex
     * share one cached schedule. It is filled only by the runnable posted in startParse and
     * emptied by clear().
     */
    private SparseArray<ScheduleDTO> childList;
    private FandomBaseActivity activity;

    private Fm_ScheduleActionHistory fm;

    public ScheduleHistoryAdapter(Fm_ScheduleActionHistory fm) {
        this.arrayList = new ArrayList<>();
        this.childList = new SparseArray<>();
        this.activity = fm.getRealActivity();
        this.fm = fm;
    }

    /**
     * Collapses while getGroupCount still returns the old size; emptying the lists first would
     * make this loop run zero times and leave groups expanded.
     */
    public void clear(){
        for(int i = 0; i<getGroupCount(); i++){
            fm.lvScheduleHistory.collapseGroup(i);
        }
        arrayList.clear();
        childList.clear();
    }

    /**
     * Appends without notifying, so the list redraws only after notifyDataSetChanged is called.
     */
    public void addAll(ArrayList<ScheduleHistoryDTO> arrayList){
        this.arrayList.addAll(arrayList);
    }

    @Override
    public ScheduleHistoryDTO getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. With hasStableIds true, an id stays tied to one entry because
        // addAll only appends and clear empties everything.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the group row's views in the row tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        TextView tvUserID;
        TextView tvText;
        TextView tvManager;
        TextView tvStatus;
        TextView tvRegistTime;
        ImageView ivArrow;
        ImageView ivUser;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Paging trigger: with 40 groups, binding positions 31 to 39 calls startParse, unless a
        // fetch is already running or the end of the list was reached.
        if(groupPosition > getGroupCount() - 10) {
            if (!fm.isAutoRefreshing
                    && !fm.requestBundle.isEndOfList) {
                fm.startParse();
            }
        }

        View v = convertView;
        ViewHolder viewHolder;
        if(v == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            v = inflater.inflate(R.layout.listitem_schedule_input_history, parent, false);
            viewHolder.tvUserID = (TextView) v.findViewById(R.id.tvUserID);
            viewHolder.tvText = (TextView) v.findViewById(R.id.tvText);
            viewHolder.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            viewHolder.tvManager = (TextView) v.findViewById(R.id.tvManager);
            viewHolder.tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
            viewHolder.ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
            viewHolder.ivUser = (ImageView) v.findViewById(R.id.ivUser);
            v.setTag(viewHolder);
        }else viewHolder = (ViewHolder) v.getTag();
        // Set on every bind, because a recycled row may last have shown the other state.
        if(isExpanded)
            viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_up_arrow);
        else
            viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_down_arrow);

        ScheduleHistoryDTO dto = arrayList.get(groupPosition);
        if(dto!=null){
            fm.setStartUserPageListener(viewHolder.ivUser, dto.reportUserIndex, dto.imgUrl, dto.reportUserName);

            // Relative time since insertTime, computed as GMT by DateUtil.
            String regTime = DateUtil.calculateRegTimeToNowAtGmt(dto.insertTime, activity);
            viewHolder.tvRegistTime.setText(regTime);
            // Only for this one artist ID, the time line also gets the artist name, passed through
            // StringUtil, plus the entry's language code.
            if(activity.getArtistID() == 19810325){
                viewHolder.tvRegistTime.append(" : " + StringUtil.removeParenthesisAfter(dto.artistName) + "-" +dto.languageCode);
            }
            viewHolder.tvUserID.setText(dto.reportUserName);

            // A null category leaves only the appended part, giving " : title".
            if(dto.category != null)
                viewHolder.tvText.setText(dto.category.getStringId());
            else
                viewHolder.tvText.setText("");

            viewHolder.tvText.append(" : " + dto.title);

            // The placeholder also overwrites any picture left behind by a recycled row.
            if(!StringUtil.isEmpty(dto.imgUrl))
                GlideHelper.displayProfile_M(activity, dto.imgUrl, viewHolder.ivUser);
            else
                viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);

            // The badge's text and background both come from the status; with no status the badge
            // takes no space.
            if(dto.historyStatus !=  null){
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setBackgroundResource(dto.historyStatus.getBGID());
                viewHolder.tvStatus.setText(dto.historyStatus.getStringID());
            }else{
                viewHolder.tvStatus.setVisibility(View.GONE);
            }
            // A zero managerUserIndex means no manager. INVISIBLE, unlike GONE, keeps the label's
            // space so the row layout does not shift.
            if(dto.managerUserIndex != 0) {
                viewHolder.tvManager.setVisibility(View.VISIBLE);
                String text = activity.getString(R.string.manager) + " : " + dto.managerUserName;
                viewHolder.tvManager.setText(text);
            } else {
                viewHolder.tvManager.setVisibility(View.INVISIBLE);
            }
        }

        return v;
    }

    @Override
    public ScheduleDTO getChild(int groupPosition, int childPosition) {
        // Returns null until the schedule for this group's revisionIndex has been downloaded.
        // childPosition is ignored because each group has a single child.
        return childList.get(getGroup(groupPosition).revisionIndex);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always exactly one child, the revision the history entry points to.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ChildViewHolder();

            LayoutInflater inflater = LayoutInflater.from(activity);

            // This row is inflated without a parent.
            convertView = inflater.inflate(R.layout.listitem_schedule_input_history_child, null);
            viewHolder.pbSchedule = (ProgressBar) convertView.findViewById(R.id.pbSchedule);
            viewHolder.vSchedule = convertView.findViewById(R.id.vSchedule);
            viewHolder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvCategoryAndMems = (TextView) convertView.findViewById(R.id.tvCategoryAndMems);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.flDescription = (FrameLayout) convertView.findViewById(R.id.flDescription);
            viewHolder.flMore = (FrameLayout) convertView.findViewById(R.id.flMore);
            viewHolder.tvEdited = (TextView) convertView.findViewById(R.id.tvEdited);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        ScheduleHistoryDTO historyDTO = arrayList.get(groupPosition);
        // Records which entry this holder now shows, so a late download can check the row was not
        // recycled for another group.
        viewHolder.historyDTO = historyDTO;
        int revisionIndex = historyDTO.revisionIndex;
        // On a cache hit the row binds at once. On a miss it shows the spinner and starts a
        // download, which binds the row when it completes.
        ScheduleDTO scheduleDTO = childList.get(revisionIndex);
        if(scheduleDTO != null){
            setContent(scheduleDTO, historyDTO, viewHolder);
        }else{
            viewHolder.pbSchedule.setVisibility(View.VISIBLE);
            viewHolder.vSchedule.setVisibility(View.GONE);
            startParse(historyDTO, viewHolder);
        }

        return convertView;
    }

    /**
     * Picks the More-button mode and row style from the entry's editability, the user's privilege
     * level, the entry status and ownership. It then copies the entry's identifiers onto the
     * schedule before handing it to ShowDayScheduleHelper.
     */
    void setContent(ScheduleDTO scheduleDTO, ScheduleHistoryDTO historyDTO, ChildViewHolder viewHolder){
        viewHolder.pbSchedule.setVisibility(View.GONE);
        viewHolder.vSchedule.setVisibility(View.VISIBLE);


        ShowDayScheduleHelper.MoreType type = ShowDayScheduleHelper.MoreType.Gone;
        // Decision table. Not editable: no More button, gray row, with the label unless
        // self-deleted. Editable without privilege level 2: no More button, default row unless
        // self-deleted. Editable with it: Pending gives Manage_Pending, own report gives
        // Manage_MyContent, any other non-deleted status gives Manager, and a self-deleted entry
        // keeps Gone.
        if(historyDTO.isEditable){
            if(PrivilegeHelper.havePrivilege(activity.getArtistID(), 13) >= 2){
                if(historyDTO.historyStatus == ScheduleHistoryDTO.HistoryStatus.Pending){
                    type = ShowDayScheduleHelper.MoreType.Manage_Pending;
                    setTvEdited(TvEditedType.Default, viewHolder);
                }else if(historyDTO.historyStatus == ScheduleHistoryDTO.HistoryStatus.SelfDelete) {
                    setTvEdited(TvEditedType.Deleted, viewHolder);
                } else {
                    if(MainUserCtrl.getInstance().userInfo.userIndex == historyDTO.reportUserIndex){
                        type = ShowDayScheduleHelper.MoreType.Manage_MyContent;
                        setTvEdited(TvEditedType.Default, viewHolder);
                    }else{
                        type = ShowDayScheduleHelper.MoreType.Manager;
                        setTvEdited(TvEditedType.Default, viewHolder);
                    }
                }
            }else{
                if(historyDTO.historyStatus == ScheduleHistoryDTO.HistoryStatus.SelfDelete) {
                    setTvEdited(TvEditedType.Deleted, viewHolder);
                } else {
                    setTvEdited(TvEditedType.Default, viewHolder);
                }
            }
        }else{
            if(historyDTO.historyStatus == ScheduleHistoryDTO.HistoryStatus.SelfDelete) {
                setTvEdited(TvEditedType.Deleted, viewHolder);
            } else {
                setTvEdited(TvEditedType.DisableEdit, viewHolder);
            }
            type = ShowDayScheduleHelper.MoreType.Gone;
        }

        // The schedule is tagged with this entry's reporter, page and revision so the helper acts
        // on this revision. The downloaded artistID is kept when the entry's is 0.
        scheduleDTO.userIndex = historyDTO.reportUserIndex;
        scheduleDTO.pageIndex = historyDTO.pageIndex;
        scheduleDTO.revisionIndex = historyDTO.revisionIndex;
        if(historyDTO.artistID != 0)
            scheduleDTO.artistID = historyDTO.artistID;

        ShowDayScheduleHelper.setContent(activity, (Fm_ScheduleCalendar) activity.getFragment(Fm_ScheduleCalendar.class), scheduleDTO, viewHolder.tvTitle, viewHolder.tvCategoryAndMems, viewHolder.tvTime, viewHolder.tvPlace, viewHolder.tvDescription, viewHolder.flDescription, viewHolder.flMore, type, true);
    }

    enum TvEditedType{Default, DisableEdit, Deleted}
    /**
     * Deleted and DisableEdit share the gray background. Only DisableEdit shows the tvEdited
     * label, and Default hides it on the main-color background.
     */
    private void setTvEdited(TvEditedType tvEditedType, ChildViewHolder viewHolder){
        switch (tvEditedType) {
            case DisableEdit:
                viewHolder.tvEdited.setVisibility(View.VISIBLE);
                viewHolder.llMain.setBackgroundResource(R.color.dark_gray1);
                break;
            case Deleted:
                viewHolder.tvEdited.setVisibility(View.GONE);
                viewHolder.llMain.setBackgroundResource(R.color.dark_gray1);
                break;
            case Default:
                viewHolder.llMain.setBackgroundResource(R.color.mainColor);
                viewHolder.tvEdited.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildViewHolder{
        ProgressBar pbSchedule;
        View vSchedule;
        LinearLayout llMain;
        TextView tvTitle;
        TextView tvCategoryAndMems;
        TextView tvTime;
        TextView tvPlace;
        TextView tvDescription;
        FrameLayout flDescription;
        FrameLayout flMore;
        TextView tvEdited;
        /**
         * The entry last bound to this holder, compared by reference when a download finishes.
         */
        ScheduleHistoryDTO historyDTO;
    }
    /**
     * Created with the adapter, so it posts to the Looper of the thread that built the adapter.
     */
    Handler handler = new Handler();
    /**
     * Fetches the schedule by the entry's textIndex. If parsing yields null, nothing is posted and
     * the row keeps showing its spinner.
     */
    public void startParse(final ScheduleHistoryDTO historyDTO, final ChildViewHolder viewHolder){
        String url = InitUrlHelper.getSchedule(historyDTO.textIndex);
        RequestData.get().request(url, new RequestDataListener() {

            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                 final ScheduleDTO scheduleDTO = ParseHelper.getSchedule(rawJson);
                if(scheduleDTO != null){
                    // The cache update and view binding are posted to the handler's thread instead
                    // of running in the download callback. The result is cached before binding, so
                    // later binds skip the fetch; it is drawn only if the row still shows this entry.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            childList.put(historyDTO.revisionIndex, scheduleDTO);
                            if (viewHolder.historyDTO == historyDTO)
                                setContent(scheduleDTO, historyDTO, viewHolder);
                        }
                    });

                }

            }

        });
    }

}
