/*
 * A RecyclerView adapter whose first positions are header holders registered up front, followed by
 * one row per comment. A position p below headers.size() maps to the header at index p of the
 * SparseArray, and comment i sits at position headers.size() + i. Subclasses decide what to load
 * ahead on each bind, what an image click does and what follows a delete. A delete goes through
 * CommentHelper, then the RedrawManager is told, then the subclass.
 */
package io.bluemoon.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluemoon.activity.login.MainUserCtrl;
import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/** Comments under header rows: each header is its own view type, then one row per comment. */
public abstract class AdapterJsonContentWithComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * No header may be registered under 0. Otherwise onCreateViewHolder would hand that header
     * back for comment rows.
     */
    private static final int TYPE_COMMENT = 0;
    protected final FandomBaseActivity activity;
    private final CommentHelper commentHelper;
    private final RedrawManager redrawManager;
    /**
     * Headers are keyed by view type. SparseArray keeps its keys sorted, so headers appear in
     * ascending view-type order, not in the order they were added.
     */
    private final SparseArray<RecyclerView.ViewHolder> headers = new SparseArray<>();
    protected final ArrayList<CommentDTO> comments = new ArrayList<>();

    public AdapterJsonContentWithComment(FandomBaseActivity activity, CommentHelper commentHelper, RedrawManager redrawManager, RecyclerView listView) {
        this.activity = activity;
        this.commentHelper = commentHelper;
        this.redrawManager = redrawManager;
    }

    public abstract void preLoadComment(int position);

    public abstract View.OnClickListener onImageClicked(ContentImage contentImage);

    public abstract void onDeleteComment(CommentDTO commentDTO);

    public void addHeaderViewHolder(int viewType, RecyclerView.ViewHolder holder) {
        // onCreateViewHolder returns this same holder instance every time, so it is kept out of
        // the recycle pool. Registering a view type again replaces the earlier holder.
        holder.setIsRecyclable(false);
        headers.put(viewType, holder);
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<CommentDTO> list) {
        comments.addAll(list);
        notifyDataSetChanged();
    }

    public void notifyItemRemoved(CommentDTO comment) {
        int i = comments.indexOf(comment);
        if (i >= 0) {
            comments.remove(i);
            // The list index is shifted past the headers. For example, with 2 headers, comment
            // index 3 is adapter position 5. A comment that is not found changes nothing.
            notifyItemRemoved(headers.size() + i);
        }
    }

    public void notifyItemChanged(CommentDTO comment) {
        int i = comments.indexOf(comment);
        if (i >= 0) {
            notifyItemChanged(headers.size() + i);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with headers under types 10 and 20, position 0 gives 10, position 1 gives
        // 20, and every later position gives TYPE_COMMENT.
        return position < headers.size() ? headers.keyAt(position) : TYPE_COMMENT;
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView tvUserName, tvText;
        final ImageView ivImage;
        final View butDelete;

        CommentHolder(View v) {
            super(v);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvText = (TextView) v.findViewById(R.id.tvText);
            ivImage = (ImageView) v.findViewById(R.id.ivImage);
            butDelete = v.findViewById(R.id.butDelete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder header = headers.get(viewType);
        if (header != null) {
            return header;
        }
        return new CommentHolder(LayoutInflater.from(activity).inflate(R.layout.listitem_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This runs for every position, headers included, before the type check, so a subclass
        // sees each bound position.
        preLoadComment(position);
        if (!(holder instanceof CommentHolder)) {
            return;
        }
        final CommentHolder vh = (CommentHolder) holder;
        // Subtracting the header count turns the adapter position back into a comment index.
        final CommentDTO comment = comments.get(position - headers.size());
        vh.tvUserName.setText(comment.userName);
        vh.tvText.setText(comment.text);
        // Visibility is set both ways because holders are reused across comments.
        vh.ivImage.setVisibility(comment.contentImage == null ? View.GONE : View.VISIBLE);
        if (comment.contentImage != null) {
            GlideHelper.display(activity, comment.contentImage.url, vh.ivImage);
            vh.ivImage.setTag(R.id.ivImage, comment);
            vh.ivImage.setOnClickListener(onImageClicked(comment.contentImage));
        }
        MainUserCtrl user = MainUserCtrl.getInstance();
        // The delete button shows only when a user is signed in and the comment's userIndex is
        // that user's.
        boolean isMine = user.isLogon() && user.userInfo.userIndex == comment.userIndex;
        vh.butDelete.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // The listener is set on every bind and captures this row's comment, so a reused holder
        // never deletes an earlier comment.
        vh.butDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                commentHelper.deleteComment(comment, new Runnable() {
                    public void run() {
                        // CommentHelper runs this Runnable. The RedrawManager is told first and
                        // the subclass second.
                        redrawManager.onDeletedMyMessage(comment);
                        onDeleteComment(comment);
                    }
                });
            }
        });
    }
}
