/*
 * Thin static helpers over Android: string preferences kept in one private file, activity starts
 * that carry a Bundle of extras, and a check of whether the device is interactive.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

public class CommonUtil {
    /**
     * Name of the one private preferences file that both getter and setter open, so a value
     * written under a key is read back under the same key.
     */
    public static final String PREFERENCES = "fandom";

    public static String getSharedPreferences(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so an immediate
        // read already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
        activity.startActivity(new Intent(activity, cls).putExtras(extras));
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls).putExtras(extras), requestCode);
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
