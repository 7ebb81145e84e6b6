/*
 * Shows one image full size under its owner's name. replaceFragment packs the caller's values and
 * the image's URL into arguments and shows the fragment in the activity's main frame. initViews
 * then reads back the name and the URL.
 */
package io.bluemoon.activity.timelinebase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.utils.GlideHelper;

/** An image full size, with the name of the user it belongs to. */
public class Fm_MessageFullImg extends FragmentWithAllowBackPressed {
    public Fm_MessageFullImg() {
        super(R.layout.fm_message_full_img);
    }

    /**
     * image must not be null, since only its url is read and stored.
     */
    public static void replaceFragment(FandomBaseActivity activity, String userName, String userID, int index, String from, ContentImage image) {
        Bundle args = new Bundle();
        args.putString("userName", userName);
        args.putString("userID", userID);
        args.putInt("index", index);
        args.putString("from", from);
        args.putString("url", image.url);
        // With addToBack true, the current screen is replaced and pushed on the back stack, so a
        // back press returns to it.
        activity.replaceMainFragment(Fm_MessageFullImg.class, args, true);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        ((TextView) v.findViewById(R.id.tvUserName)).setText(getArguments().getString("userName"));
        // GlideHelper loads the stored URL into the full-size view.
        GlideHelper.display(getActivity(), getArguments().getString("url"), (ImageView) v.findViewById(R.id.ivFull));
    }
}
