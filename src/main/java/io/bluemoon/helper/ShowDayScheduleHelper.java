/*
 * Binds ScheduleDTO fields to schedule views. The full and simple binders hide or skip the views
 * whose fields are null. startDayScheduleParser loads a schedule once per ContentSchedule, stores
 * it on that object and reuses it on later binds. A deleted schedule is turned into a placeholder
 * DTO whose title is the "deleted" string. showDaySchedule recognises it by that title and makes
 * the row unclickable.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_Dlg_MoreForSchedule;
import io.bluemoon.activity.schedule.Fm_ScheduleCalendar;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ViewHolderSchedule;

public class ShowDayScheduleHelper
{
	/**
	 * Only Gone is interpreted here, where it hides the more button. The other values are passed
	 * unchanged to the more dialog.
	 */
	public enum MoreType
	{
		Manage_Pending,
		
		Manager,
		
		Manage_MyContent,
		
		MyContent,
		
		Default,
		Gone
	}
	
	/**
	 * A null scheduleDTO leaves every view as it was. Otherwise each text view is filled or hidden
	 * depending on its field.
	 */
	public static void setContent(final FragmentActivity activity, final Fm_ScheduleCalendar fm, final ScheduleDTO scheduleDTO, TextView tvTitle, TextView tvCategoryAndMems,
		TextView tvTime, final TextView tvPlace, TextView tvDescription, View flDescription,
		View flMore, final MoreType moreType, final boolean isFromHistory)
	{
		if(scheduleDTO != null)
		{
			if (scheduleDTO.title != null)
			{
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(scheduleDTO.title);
			}
			else
			{
				tvTitle.setVisibility(View.GONE);
			}
			
			if (scheduleDTO.category != null)
			{
				tvCategoryAndMems.setVisibility(View.VISIBLE);
				tvCategoryAndMems.setText(scheduleDTO.category.getStringId());
				tvCategoryAndMems.setCompoundDrawablesWithIntrinsicBounds(scheduleDTO.category.getWhiteIconId(), 0, 0, 0);
				
				if(scheduleDTO.attendMems != null)
				{
					// Attendees are shown only when there is a category and follow it after " : ",
					// so category text "X" with attendMems "A, B" reads "X : A, B".
					tvCategoryAndMems.append(" : " + scheduleDTO.attendMems);
				}
			}
			else
			{
				tvCategoryAndMems.setVisibility(View.GONE);
			}
			
			// Unlike the other fields, tvTime is neither hidden nor cleared when either time is
			// missing, so it keeps whatever text it had.
			if (scheduleDTO.startTime != null && scheduleDTO.endTime != null)
			{
				DateTimeInputHelper.setTimeResultView(activity, scheduleDTO, tvTime);
			}
			
			if (scheduleDTO.place != null)
			{
				tvPlace.setText(scheduleDTO.place);
				tvPlace.setVisibility(View.VISIBLE);
			}
			else
			{
				tvPlace.setVisibility(View.GONE);
			}
			
			if (scheduleDTO.description != null)
			{
				tvDescription.setText(scheduleDTO.description);
				// Visibility is switched on the description container, not on tvDescription
				// itself.
				flDescription.setVisibility(View.VISIBLE);
			}
			else
			{
				flDescription.setVisibility(View.GONE);
			}
			
			
			// When flMore is null, moreType is ignored entirely.
			if(flMore != null)
			{
				if(moreType != MoreType.Gone)
				{
					flMore.setVisibility(View.VISIBLE);
					flMore.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The dialog receives the scheduleDTO, fragment, moreType and
							// isFromHistory captured when the view was bound.
							Fm_Dlg_MoreForSchedule.newInstance(scheduleDTO, fm, moreType, isFromHistory).show(activity.getSupportFragmentManager(), Fm_Dlg_MoreForSchedule.class.getName());
						}
					});
				}
				else
				{
					flMore.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/***
	 * Fills the ViewHolderSchedule views; does nothing when scheduleDTO is null.
	 */
	public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO, ViewHolderSchedule vh)
	{
		setSimpleContent(context, scheduleDTO, vh.tvTitle, vh.ivType, vh.tvType, vh.tvWhen);
	}
	
	
	/***
	 * Fills title, category and time views; does nothing when scheduleDTO is null.
	 */
	public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO, TextView tvTitle, ImageView ivType, TextView tvType, TextView tvWhen)
	{
		if(scheduleDTO != null)
		{
			// Without a category, the icon and type views are not touched and keep their previous
			// content.
			if(scheduleDTO.category != null)
			{
				ivType.setImageResource(scheduleDTO.category.getColorIconId());
				tvType.setTextColor(scheduleDTO.category.getTextColorCode());
				tvType.setText(scheduleDTO.category.getStringId());
			}
			
			tvTitle.setText(scheduleDTO.title);
			
			if (scheduleDTO.startTime != null && scheduleDTO.endTime != null)
			{
				DateTimeInputHelper.setTimeResultView(context, scheduleDTO, tvWhen);
			}
		}
	}
	
	
	public static void startDayScheduleParser(final Context context, final ContentSchedule c, final View vDaySchedule, final TextView tvTitle, final ImageView ivType, final TextView tvType, final TextView tvWhen)
	{
		// An unparsed item is fetched by its page ID. An already-parsed item is shown directly
		// from c.scheduleDTO with no network call.
		if (!c.isParsed())
		{
			DayScheduleParser dayParser = new DayScheduleParser();
			dayParser.setListener(new DayScheduleParser.DayScheduleParserListener()
			{
				@Override
				public void OnSuccess(ScheduleDTO scheduleDTO)
				{
					// Stored on c so that the else branch can reuse it on later binds. This may be
					// null if the response JSON could not be parsed.
					c.scheduleDTO = scheduleDTO;
					showDaySchedule(context, scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
				}

				@Override
				public void OnDeleted()
				{
					// The placeholder has only a title, so setSimpleContent shows just the title
					// and skips the category and time views.
					ScheduleDTO scheduleDTO = new ScheduleDTO();
					scheduleDTO.title = context.getString(R.string.deleted);
					c.scheduleDTO = scheduleDTO;
					
					showDaySchedule(context, scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
				}
			});
			dayParser.startDayScheduleParser(context, c.getPageID());
		}
		else
		{
			showDaySchedule(context, c.scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
		}
	}
	
	private static void showDaySchedule(final Context context, final ScheduleDTO scheduleDTO, View vDaySchedule, TextView tvTitle, ImageView ivType, TextView tvType, TextView tvWhen)
	{
		{
			// A deleted schedule is detected only by comparing its title with the localized
			// "deleted" string. Any schedule whose title equals that string is also made
			// unclickable.
			if (scheduleDTO != null && scheduleDTO.title != null && scheduleDTO.title.equals(context.getString(R.string.deleted)))
			{
				vDaySchedule.setClickable(false);
			}
			ShowDayScheduleHelper.setSimpleContent(context, scheduleDTO, tvTitle, ivType, tvType, tvWhen);
		}
	}
}
