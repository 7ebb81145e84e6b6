package io.bluemoon.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/** Handles one type of push message. */
public abstract class ReceiverInterface {
    public abstract void onReceive(Context context, Handler handler, Intent intent);
}
