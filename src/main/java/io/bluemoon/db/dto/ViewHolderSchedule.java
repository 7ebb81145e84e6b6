/*
 * Finds a schedule row's title, type icon, type text and time views once by ID and keeps them in
 * public fields for later binding.
 */
package io.bluemoon.db.dto;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

/** The views of a schedule row (R.layout.listitem_day_schedule). */
public class ViewHolderSchedule {
    public TextView tvTitle;
    public ImageView ivType;
    public TextView tvType;
    public TextView tvWhen;

    /**
     * A field stays null if the given view has no child with that ID, because findViewById returns
     * null then.
     */
    public ViewHolderSchedule(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        tvType = (TextView) v.findViewById(R.id.tvType);
        tvWhen = (TextView) v.findViewById(R.id.tvWhen);
    }
}
