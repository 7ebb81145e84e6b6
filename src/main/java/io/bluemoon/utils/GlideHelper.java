package io.bluemoon.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bluemoon.fandomMainLibrary.R;
import com.bumptech.glide.Glide;

public class GlideHelper {
    /** A user's profile picture, the empty one while it loads or when it can't. */
    public static void displayProfile_M(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.icon_profile_img_empty).into(imageView);
    }

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
