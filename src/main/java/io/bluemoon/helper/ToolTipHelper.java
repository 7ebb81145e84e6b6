/*
 * Shows a popup tip under a view once per title resource. Whether it was shown is kept in shared
 * preferences under a key built from the title's resource entry name.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.bluemoon.utils.CommonUtil;

/** A tip under a view, shown once per tip. */
public class ToolTipHelper {
    private static final ToolTipHelper instance = new ToolTipHelper();

    public static ToolTipHelper getInstance() {
        return instance;
    }

    public void show(Activity activity, int anchorId, int titleId, int descId) {
        View anchor = activity.findViewById(anchorId);
        String key = "toolTip_" + activity.getResources().getResourceEntryName(titleId);
        // Skipped when the anchor is missing, when it is not attached to a window yet (no window
        // token), or when the key already has a value.
        if (anchor == null || anchor.getWindowToken() == null || CommonUtil.getSharedPreferences(activity, key, null) != null) {
            return;
        }
        // Marked as shown before the popup is displayed, so the tip is not offered again even if
        // showing it fails.
        CommonUtil.setSharedPreferences(activity, key, "shown");
        TextView tvTip = new TextView(activity);
        tvTip.setText(activity.getString(titleId) + "\n" + activity.getString(descId));
        tvTip.setBackgroundColor(0xEE424242);
        tvTip.setTextColor(0xFFFFFFFF);
        tvTip.setPadding(24, 16, 24, 16);
        // -2 is WRAP_CONTENT for both width and height, and true makes the popup focusable.
        PopupWindow popup = new PopupWindow(tvTip, -2, -2, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
