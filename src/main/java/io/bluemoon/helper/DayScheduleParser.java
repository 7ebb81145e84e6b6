/*
 * Fetches one schedule by its page index and reports the outcome through a listener. The network
 * callback sorts the result into success, which parses the JSON into a ScheduleDTO, deleted, or
 * fail. Success and deleted are dropped when no listener is set, so setListener must be called
 * before the request completes. A failure shows a toast and never reaches the listener, and a
 * result matching none of the three cases does nothing.
 */
package io.bluemoon.helper;

import android.content.Context;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DayScheduleParser
{
	private DayScheduleParserListener listener;
	
	public void setListener(DayScheduleParserListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 특정 날짜의 스케쥴을 parsing함 
	 */
	public void startDayScheduleParser(final Context context, int pageIndex)
	{
		String url = InitUrlHelper.getDaySchedule(pageIndex);
		RequestData.get().request(url, new RequestDataListener()
		{
			@Override
			public void OnDownloadComplete(String result, String rawJson)
			{
				if (RequestDataHelper.isSuccess(result))
				{
					if (listener != null)
					{
						listener.OnSuccess(parsingJson_DaySchedule(rawJson));
					}
				}
				else if (RequestDataHelper.isDeleted(result))
				{
					if (listener != null)
					{
						listener.OnDeleted();
					}
				}
				else if (RequestDataHelper.isFail(result))
				{
					DialogUtil.getInstance().showToast(context, R.string.loadFail);
				}
			}
		});
	}
	
	/**
	 * Returns null when the JSON is malformed or has no "daySchedule" object, so OnSuccess can
	 * receive null.
	 */
	private ScheduleDTO parsingJson_DaySchedule(String json)
	{
		ScheduleDTO scheduleDTO = null;
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			JSONObject js = jsonObject.getJSONObject("daySchedule");
			scheduleDTO = ScheduleDTO.parse(js);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return scheduleDTO;
	}
	
	
	public interface DayScheduleParserListener
	{
		public void OnSuccess(ScheduleDTO scheduleDTO);
		
		public void OnDeleted();
	}
}
