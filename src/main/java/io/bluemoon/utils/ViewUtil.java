package io.bluemoon.utils;

import android.content.Context;

import com.bluemoon.fandomMainLibrary.R;

public class ViewUtil {
    /** Tells a restricted user until when: result is "devilUser" followed by that date. */
    public static void showDevilUserNotiToast_Unformatted(Context context, String result) {
        String until = result.substring("devilUser".length()).trim();
        DialogUtil.getInstance().showToast(context, context.getString(R.string.devilUserNoti, until));
    }
}
