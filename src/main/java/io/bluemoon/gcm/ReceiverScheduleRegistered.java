/*
 * Handles a push saying a schedule the user asked for has been registered. It reads the page index
 * and artist ID from the intent, records the alarm in the local database and refreshes the alarm
 * view. It then posts a status-bar notification, and also opens the popup activity when the screen
 * is off or the popup is already showing. A push with no usable page index is dropped before
 * anything is stored or shown.
 */
package io.bluemoon.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.gcm.noti.PopupScheduleRegisterdActivity;
import io.bluemoon.gcm.noti.ScheduleRegNotiCtrl;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;

/**
 * 스케쥴 등록(사용자가 요청한 스케쥴이 등록되었을때)
 */
public class ReceiverScheduleRegistered extends ReceiverInterface
{
	@Override
	public void onReceive(Context context, Handler handler, Intent intent)
	{
		boolean isScreenOn = CommonUtil.isScreenOn(context);
		
		int pageIndex = 0;
		int artistID = 0;
		try
		{
			// Any failure here, such as missing extras or a non-numeric "pageIndex", leaves
			// pageIndex at 0, and the check below then drops the push.
			pageIndex = Integer.parseInt(intent.getExtras().getString("pageIndex"));
			artistID = intent.getExtras().getInt("artistID");
		}
		catch (Exception e) {}
		
		if (pageIndex == 0)
		{
			return;
		}
		
		// The title is formatted twice: the plain version is stored and used in the notification,
		// and the HTML version goes only to the popup.
		String title = intent.getExtras().getString("title");
		String title_withOutHtml = context.getString(R.string.scheduleApproved, title);
		String title_withHtml = context.getString(R.string.scheduleApproved_html, title);
		
		//PushedAlarm에 추가
		{
			PushedAlarmDTO pushedAlarmDTO = new PushedAlarmDTO();
			pushedAlarmDTO.category = PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted;
			pushedAlarmDTO.artistID = artistID;
			pushedAlarmDTO.targetIndex = pageIndex;
			pushedAlarmDTO.message = title_withOutHtml;
			
			// The row is inserted before the refresh so that the refreshed alarm view already
			// contains this alarm.
			DBHandler.getInstance().insertPushedAlarm(pushedAlarmDTO);
			EachStarActivity.refreshAlarmView(context);
		}
		
		// The same fandom record is passed to both the notification and the popup. When artistID
		// could not be read, it is looked up with 0.
		FandomInfoBaseDTO fandomInfoBaseDTO = DBHandler.getInstance().getFandomInfo(artistID);
		
		// 상태바에 알람 메세지 표시 (화면이 꺼져있으면 소리/진동 포함)
		new ScheduleRegNotiCtrl().notification(context, fandomInfoBaseDTO, pageIndex, title_withOutHtml, !isScreenOn);
		
		// 화면이 꺼져있거나, 알람팝업창이 떠 있을때 팝업창 표시
		if (PopupScheduleRegisterdActivity.isLive || !isScreenOn)
		{
			Intent i = new Intent(context, PopupScheduleRegisterdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pageIndex", pageIndex);
			bundle.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
			bundle.putString("titleWithHtml", title_withHtml);
			ActivityUtil.makeRestartActivityTask(context, i, bundle);
		}
	}
}
