/*
 * Backs the comment list under one day's schedule and routes list events to the owning
 * Fm_DaySchedule. Scrolling near the end asks the fragment to load more, and deleting a comment
 * lowers the schedule's reply count in the header. Tapping a comment image opens the full-image
 * screen for that comment's author.
 */
package io.bluemoon.activity.schedule;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.AdapterJsonContentWithComment;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentImage;

public class MessageListAdapter extends AdapterJsonContentWithComment{

    public CommentDTO comment;
    private Fm_DaySchedule fm;
    private FandomBaseActivity activity;

    public MessageListAdapter(FandomBaseActivity activity, Fm_DaySchedule fm, RecyclerView listView) {
        super(activity, fm.commentHelper, fm, listView);
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public void preLoadComment(int position) {
        // Prefetch rule: with 30 items the threshold is 20, so binding positions 21 to 29 starts a
        // load, unless one is already running or the last page was reached.
        if(position > getItemCount() - 10) {
            if (!fm.requestBundle.isRefreshing
                    && !fm.requestBundle.isEndOfList) {
                fm.startAutoRefresh(false);
            }
        }
    }

    @Override
    public void onDeleteComment(CommentDTO commentDTO) {
        // Only the in-memory count drops; the header is then redrawn from it.
        fm.scheduleDTO.replyCount = fm.scheduleDTO.replyCount - 1;
        fm.vhDaySchedule.refreshReplyCount(fm.getActivity(), fm.scheduleDTO);

    }

    @Override
    public View.OnClickListener onImageClicked(final ContentImage contentImage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row's comment, which the row keeps under its image's id.
                comment = (CommentDTO) v.getTag(R.id.ivImage);
                Fm_MessageFullImg.replaceFragment(activity, comment.userName, comment.userID, fm.scheduleDTO.pageIndex, "schedule", contentImage);
            }
        };
    }
}
