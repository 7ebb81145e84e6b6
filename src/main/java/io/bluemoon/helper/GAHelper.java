package io.bluemoon.helper;

import android.util.Log;

/** Analytics stand-in: the event is only logged. */
public class GAHelper {
    public static void sendEvent(String category, String action, String label, Long value) {
        Log.d("GAHelper", category + " " + action + " " + label + " " + value);
    }
}
