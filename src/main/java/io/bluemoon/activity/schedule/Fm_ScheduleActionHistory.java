/*
 * Pages through the schedule action history of the artist on the screen, 20 entries a request,
 * into an expandable list. initViews builds the adapter and RequestBundle and loads the first
 * page. startParse requests requestBundle.page, adds what parses and moves the page on.
 * isAutoRefreshing is true from a request's start to its thread end.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Who added, edited, approved and deleted schedules (arg pageIndex: 0 for all, else that page's). */
public class Fm_ScheduleActionHistory extends FragmentWithAllowBackPressed {
    public static final int PAGE_SIZE = 20;
    public ExpandableListView lvScheduleHistory;
    public RequestBundle<ScheduleHistoryDTO> requestBundle;
    public boolean isAutoRefreshing = false;
    private ScheduleHistoryAdapter adapter;
    private int pageIndex;

    public Fm_ScheduleActionHistory() {
        super(R.layout.fm_schedule_action_history);
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        // 0 when absent, which asks for the history of all pages.
        pageIndex = args.getInt("pageIndex", 0);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        lvScheduleHistory = (ExpandableListView) v.findViewById(R.id.lvScheduleHistory);
        adapter = new ScheduleHistoryAdapter(this);
        // RequestBundle holds the page number and the end-of-list flag that startParse reads and
        // updates.
        requestBundle = new RequestBundle<>(getActivity(), lvScheduleHistory, adapter);
        lvScheduleHistory.setAdapter(adapter);
        startParse();
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return super.getRealActivity();
    }

    /** Loads the next page of history entries. */
    public void startParse() {
        isAutoRefreshing = true;
        // The URL carries the artist, the page index filter and the page number to load.
        String url = InitUrlHelper.getScheduleHistory(getRealActivity().getArtistID(), pageIndex, requestBundle.page);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                ArrayList<ScheduleHistoryDTO> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(rawJson).getJSONArray("list");
                    // When the result isn't a success the loop adds nothing, so the page counts as
                    // the end of the list.
                    for (int i = 0; RequestDataHelper.isSuccess(result) && i < array.length(); i++) {
                        list.add(ScheduleHistoryDTO.parse(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    return;
                }
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                requestBundle.page++;
                // A full page of 20 may have more after it; a page of 7 marks the end.
                requestBundle.isEndOfList = list.size() < PAGE_SIZE;
            }

            @Override
            public void OnThreadEnd() {
                isAutoRefreshing = false;
            }
        });
    }

    /** The user's picture opens it full size, where the user has one. */
    public void setStartUserPageListener(ImageView imageView, int userIndex, final String imgUrl, final String userName) {
        // Without a picture URL the listener is cleared, so the picture doesn't respond to taps.
        imageView.setOnClickListener(StringUtil.isEmpty(imgUrl) ? null : new View.OnClickListener() {
            public void onClick(View v) {
                Fm_MessageFullImg.replaceFragment(getRealActivity(), userName, userName, 0, "profile", new ContentImage(imgUrl));
            }
        });
    }
}
