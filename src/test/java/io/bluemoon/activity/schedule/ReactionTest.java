package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.ServerTest;
import io.bluemoon.activity.timelinebase.Fm_LikeUserList;
import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReactionTest extends ServerTest {
    private void comment(int page, int user, String text, String img) {
        Map<String, String> q = new HashMap<>();
        q.put("pageIndex", String.valueOf(page));
        q.put("userIndex", String.valueOf(user));
        q.put("userName", "user" + user);
        q.put("text", text);
        q.put("img", img);
        server.answer("/comment/add", q);
    }

    private Fm_DaySchedule openTomorrow(ScheduleListActivity[] holder) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        int page = addSchedule(1, "Talk", 3, start, "en");
        for (int i = 0; i < 25; i++) {
            comment(page, i == 3 ? 2 : 5, "c" + i, i == 4 ? "http://localhost/img.png" : "");
        }
        holder[0] = startSchedules(new Bundle());
        Fm_DaySchedule fm = openPage(holder[0], page);
        await(() -> fm.lvMessageListAdapter.getItemCount() == 21);
        return fm;
    }

    /** The row of comment i, bound as the list binds it. */
    private static RecyclerView.ViewHolder row(Fm_DaySchedule fm, int i) {
        RecyclerView list = (RecyclerView) fm.getView().findViewById(R.id.lvMessageList);
        RecyclerView.ViewHolder holder = fm.lvMessageListAdapter.onCreateViewHolder(list, 0);
        fm.lvMessageListAdapter.onBindViewHolder(holder, i + 1);
        return holder;
    }

    @Test
    public void commentsPageInAreAddedAndDeleted() {
        signIn(2, "fan", 0);
        ScheduleListActivity[] activity = new ScheduleListActivity[1];
        Fm_DaySchedule fm = openTomorrow(activity);
        fm.lvMessageListAdapter.preLoadComment(19);
        await(() -> fm.lvMessageListAdapter.getItemCount() == 26 && fm.requestBundle.isEndOfList);
        ((TextView) fm.getView().findViewById(R.id.etComment)).setText("hello");
        fm.getView().findViewById(R.id.butSendComment).performClick();
        await(() -> fm.scheduleDTO.replyCount == 26 && fm.lvMessageListAdapter.getItemCount() == 21);
        assertEquals("Comments 26", fm.vhDaySchedule.tvReplyCount.getText().toString());
        // only the signed-in user's own comment has a delete button
        assertEquals(View.GONE, row(fm, 0).itemView.findViewById(R.id.butDelete).getVisibility());
        View own = row(fm, 3).itemView.findViewById(R.id.butDelete);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        await(() -> fm.scheduleDTO.replyCount == 25 && fm.lvMessageListAdapter.getItemCount() == 20);
        assertEquals("Comments 25", fm.vhDaySchedule.tvReplyCount.getText().toString());
    }

    @Test
    public void commentImageOpensFullWithItsUser() {
        ScheduleListActivity[] activity = new ScheduleListActivity[1];
        Fm_DaySchedule fm = openTomorrow(activity);
        row(fm, 4).itemView.findViewById(R.id.ivImage).performClick();
        await(() -> activity[0].getFragment(Fm_MessageFullImg.class) != null && activity[0].getFragment(Fm_MessageFullImg.class).getView() != null);
        TextView tvUser = (TextView) activity[0].getFragment(Fm_MessageFullImg.class).getView().findViewById(R.id.tvUserName);
        assertEquals("user5", tvUser.getText().toString());
    }

    @Test
    public void likeNeedsSignInCountsOnceAndListsTheUser() throws Exception {
        ScheduleListActivity[] activity = new ScheduleListActivity[1];
        Fm_DaySchedule fm = openTomorrow(activity);
        fm.vhDaySchedule.butLike.performClick();
        assertEquals(activity[0].getString(R.string.needLogin), ShadowToast.getTextOfLatestToast());
        signIn(2, "fan", 0);
        fm.vhDaySchedule.butLike.performClick();
        await(() -> fm.scheduleDTO.likeCount == 1);
        answered(fm.vhDaySchedule.butLike::performClick);
        assertEquals(1, fm.scheduleDTO.likeCount);
        fm.vhDaySchedule.butShowLikeList.performClick();
        await(() -> activity[0].getFragment(Fm_LikeUserList.class) != null && activity[0].getFragment(Fm_LikeUserList.class).getView() != null
                && ((ListView) activity[0].getFragment(Fm_LikeUserList.class).getView()).getAdapter().getCount() == 1);
        assertEquals("fan", ((ListView) activity[0].getFragment(Fm_LikeUserList.class).getView()).getAdapter().getItem(0));
    }

    @Test
    public void shareRecordsAReactionWhenTheChooserReturns() {
        signIn(2, "fan", 0);
        ScheduleListActivity[] activity = new ScheduleListActivity[1];
        Fm_DaySchedule fm = openTomorrow(activity);
        fm.vhDaySchedule.butShare.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity[0]).getNextStartedActivityForResult();
        assertEquals("Talk", chooser.intent.getStringExtra(android.content.Intent.EXTRA_TITLE));
        shadowOf(activity[0]).receiveResult(chooser.intent, android.app.Activity.RESULT_CANCELED, null);
        await(() -> "Share 1".equals(fm.vhDaySchedule.butShare.getText().toString()));
    }
}
