package io.bluemoon.utils;

import io.bluemoon.base.FandomBaseActivity;

public class OfficialUtil
{
	/**
	 * @return true - 별도의 공식 앱 
	 */
	public static boolean isOfficialApp(FandomBaseActivity activity)
	{
		// True only when the artist ID matches one of the two fixed IDs checked below.
		return isMelodyDayFandom(activity) || isJunjinFandom(activity);
	}


	/**
	 * @return true - 멜로디데이 팬덤
	 */
	public static boolean isMelodyDayFandom(FandomBaseActivity activity)
	{
		return activity.getArtistID() == 10159567;
	}


	/**
	 * @return true - 전진 팬덤
	 */
	public static boolean isJunjinFandom(FandomBaseActivity activity)
	{
		return activity.getArtistID() == 5071;
	}
}
