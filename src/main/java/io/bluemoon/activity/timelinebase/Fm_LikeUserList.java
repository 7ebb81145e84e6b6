/*
 * Shows the names of the users who liked a content. initViews first binds an empty string adapter
 * to the list, then builds the URL from the fragment's arguments and requests it. The answer is
 * added to the adapter on the main thread, where RequestData delivers it.
 */
package io.bluemoon.activity.timelinebase;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** The users who liked a content (args: index, the LikeUserCategory's ordinal, artistID). */
public class Fm_LikeUserList extends FragmentWithAllowBackPressed {
    public Fm_LikeUserList() {
        super(R.layout.fm_list);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.vs_textview);
        ((ListView) v.findViewById(R.id.lvList)).setAdapter(adapter);
        // The category is stored under the LikeUserCategory class's name as its key and holds the
        // enum's ordinal. A missing argument reads as 0.
        int category = getArguments().getInt(io.bluemoon.db.dto.LikeUserPageDTO.LikeUserCategory.class.getName());
        String url = InitUrlHelper.getLikeUserList(getArguments().getLong("index"), category, getArguments().getInt("artistID"));
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    JSONArray users = new JSONObject(rawJson).getJSONArray("list");
                    // The result word is fixed for the whole answer, so either every name is added
                    // or none. An answer without "list" throws and leaves the list empty, as does
                    // an unreachable server, since OnFail is not overridden.
                    for (int i = 0; RequestDataHelper.isSuccess(result) && i < users.length(); i++) {
                        // optString gives an empty string for a user with no userName, which shows
                        // as a blank row.
                        adapter.add(users.getJSONObject(i).optString("userName"));
                    }
                } catch (Exception e) {
                    // the list stays empty
                }
            }
        });
    }
}
