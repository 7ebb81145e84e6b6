/*
 * Builds and posts one status-bar notification for a registered schedule. Tapping it opens
 * EachStarActivity showing that schedule. Sound or vibration follows the device ringer mode. The
 * NotificationManager is cached in a static field on first use and shared by every instance.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;

public class ScheduleRegNotiCtrl
{
	/**
	 * Filled lazily on the first notification call from the caller's context, then reused.
	 */
	public static NotificationManager nm = null;
	/**
	 * Set true on each notification call; nothing in this class clears it.
	 */
	public static boolean isNotiOn = false;
	
	public ScheduleRegNotiCtrl(){}
	
	
	//statusbar에 알람 보내주기 
	public void notification(Context context, FandomInfoBaseDTO fandomInfoBaseDTO, int pageIndex, String title, boolean isScreenLock)
	{
		isNotiOn = true;
		
		if(nm == null)
		{
			// Notification 꺼낼 매니저
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		// 클릭하면 이동할 액티비티
		Intent intent = EachStarActivity.getStartActivityWithShowScheduleIntent(context, fandomInfoBaseDTO, pageIndex, true, true);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.status_48)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentIntent(pendingIntent);
		
		// 벨 , 진동
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		
		// Vibrate mode adds only the default vibration and normal mode only the default sound.
		// Silent and any other mode fall to default, so the notification makes no sound and does
		// not vibrate.
		switch( ringerMode )
		{
		case AudioManager.RINGER_MODE_VIBRATE:
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			builder.setDefaults(Notification.DEFAULT_SOUND);
			break;
		default:
			break;
		}
		
		Notification notification = builder.build();
		
		// 사용자가 탭을 클릭하면 자동 제거
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The ID is fixed, so each new registration notification replaces the previous one instead
		// of stacking.
		nm.notify(1200, notification);
	}
}
