package io.bluemoon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapUtil {
    /** The drawable of resId sized to sizeDp square, ready for setCompoundDrawables. */
    public static Drawable createDrawableToResID(Context context, int resId, int sizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        int px = (int) DimUtil.getPxByDp(context, sizeDp);
        drawable.setBounds(0, 0, px, px);
        return drawable;
    }
}
