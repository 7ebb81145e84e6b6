package io.bluemoon.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {
    /** Starts intent's activity with extras as a new task, replacing one that was up. */
    public static void makeRestartActivityTask(Context context, Intent intent, Bundle extras) {
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
