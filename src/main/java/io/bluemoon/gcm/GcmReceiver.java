package io.bluemoon.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.bluemoon.db.dto.PushedAlarmDTO;

/** Push delivery stand-in: the host sends the push broadcast; this hands it to the handler of its "type". */
public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverInterface receiver = null;
        if (PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted.name().equals(intent.getStringExtra("type"))) {
            receiver = new ReceiverScheduleRegistered();
        }
        if (receiver != null) {
            receiver.onReceive(context, new Handler(Looper.getMainLooper()), intent);
        }
    }
}
