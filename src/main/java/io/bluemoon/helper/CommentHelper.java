/*
 * Manages a fragment's comment UI and its server calls. show wires the send button to post
 * trimmed, non-empty text once the user passes the login check; on success the box is cleared and
 * the listener is told. requestCommentList pages through comments with a RequestBundle's page
 * counter and flags. deleteComment removes one comment by its messageIndex. Add and delete results
 * are acted on only while the fragment is still added.
 */
package io.bluemoon.helper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bluemoon.activity.login.MainUserCtrl;
import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.AdapterJsonContentWithComment;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The comments of a page: its input bar (R.id.llCommentInput in the fragment's view), its list, adds and deletes. */
public class CommentHelper {
    /**
     * A loaded page with fewer items than this marks the end of the list.
     */
    public static final int PAGE_SIZE = 20;

    public interface AddCommentListener {
        void onSuccess();
    }

    private final Fragment fragment;
    private final AddCommentListener listener;

    public CommentHelper(Fragment fragment, CommentDTO.MessageType messageType, AddCommentListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /** Shows the input bar; what it sends is a comment on pageIndex. */
    public void show(final int pageIndex) {
        // Must be called while the fragment has a view, because the bar is looked up inside it.
        View bar = fragment.getView().findViewById(R.id.llCommentInput);
        final EditText etComment = (EditText) bar.findViewById(R.id.etComment);
        bar.setVisibility(View.VISIBLE);
        // Each call replaces the click listener, so comments are posted to the latest pageIndex.
        bar.findViewById(R.id.butSendComment).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = etComment.getText().toString().trim();
                // Blank text sends nothing, and because of &&, logonCheck runs only for non-empty
                // text.
                if (!text.isEmpty() && MainUserCtrl.getInstance().logonCheck(fragment.getActivity())) {
                    addComment(pageIndex, text, etComment);
                }
            }
        });
    }

    /**
     * Unlike show, this tolerates a fragment that has no view.
     */
    public void hide() {
        View v = fragment.getView();
        if (v != null) {
            v.findViewById(R.id.llCommentInput).setVisibility(View.GONE);
        }
    }

    private void addComment(int pageIndex, String text, final EditText etComment) {
        RequestData.get().request(InitUrlHelper.addComment(pageIndex, text), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // The fragment may have been detached while the request ran; in that case the box
                // and the listener are left alone.
                if (RequestDataHelper.isSuccess(result) && fragment.isAdded()) {
                    etComment.setText("");
                    listener.onSuccess();
                }
            }
        });
    }

    /** Loads the bundle's next page of comments into the list's adapter. */
    public void requestCommentList(int pageIndex, final RecyclerView listView, final RequestBundle<CommentDTO> requestBundle) {
        // Prevents overlapping loads: a second call made while one is in flight returns at once.
        if (requestBundle.isRefreshing) {
            return;
        }
        requestBundle.isRefreshing = true;
        // requestBundle.page selects the server page; it advances only after a successful parse.
        RequestData.get().request(InitUrlHelper.getCommentList(pageIndex, requestBundle.page), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // On a failed result or bad JSON nothing is added and page stays the same, so the
                // next call asks for the same page again.
                if (!RequestDataHelper.isSuccess(result)) {
                    return;
                }
                ArrayList<CommentDTO> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(rawJson).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        list.add(CommentDTO.parse(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    return;
                }
                // The adapter must be an AdapterJsonContentWithComment, or the cast throws.
                AdapterJsonContentWithComment adapter = (AdapterJsonContentWithComment) listView.getAdapter();
                // The clear flag works once: it is reset before clearing, so a refresh empties the
                // list only when its first page arrives.
                if (requestBundle.isClearAdapter_BeforeAddAllList_Once) {
                    requestBundle.isClearAdapter_BeforeAddAllList_Once = false;
                    adapter.clear();
                }
                adapter.addAll(list);
                requestBundle.page++;
                // E.g. 20 items leave isEndOfList false, while 7 items, or none, set it true.
                requestBundle.isEndOfList = list.size() < PAGE_SIZE;
            }

            @Override
            public void OnThreadEnd() {
                requestBundle.onLoadEnd();
            }
        });
    }

    /** Deletes the signed-in user's comment on the server; onDeleted runs once it is gone. */
    public void deleteComment(CommentDTO comment, final Runnable onDeleted) {
        // The comment is identified only by messageIndex; onDeleted runs only on a success result
        // while the fragment is added.
        RequestData.get().request(InitUrlHelper.deleteComment(comment.messageIndex), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result) && fragment.isAdded()) {
                    onDeleted.run();
                }
            }
        });
    }
}
