/*
 * Reads screen metrics from the context's resources: density, dp-to-px conversion, the system
 * status bar height and the screen height in pixels.
 */
package io.bluemoon.utils;

import android.content.Context;

public class DimUtil {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getPxByDp(Context context, int dp) {
        return dp * getDensity(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier answers 0 when the system has no such dimen, so the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
