/*
 * Feeds AlarmTime choices to a spinner. The closed view is a bare TextView, and drop-down rows use
 * their own layout with a selector background. Both take their label from the AlarmTime itself.
 * getAlarmPos maps a stored minute value back to a row position.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.helper.AlarmTime;

@SuppressLint("InflateParams")
public class SelectAlarmTimeAdapter extends ArrayAdapter<AlarmTime>{
    private Context context;

    public SelectAlarmTimeAdapter(Context context) {
        super(context, 0);
        this.context = context;
        // Notifying is off during the adds so listeners hear one change at the end rather than one
        // per item. ArrayAdapter's notifyDataSetChanged then turns automatic notifying back on.
        setNotifyOnChange(false);
        // The default eleven choices, from on time up to two days. This order fixes the positions
        // getAlarmPos returns.
        add(AlarmTime.OnTime);
        add(AlarmTime._5Min);
        add(AlarmTime._10Min);
        add(AlarmTime._15Min);
        add(AlarmTime._30Min);
        add(AlarmTime._1Hour);
        add(AlarmTime._2Hour);
        add(AlarmTime._3Hour);
        add(AlarmTime._12Hour);
        add(AlarmTime._1Day);
        add(AlarmTime._2Day);
        notifyDataSetChanged();
    }

    /**
     * Only the given choices, in argument order. An empty argument list gives an empty adapter.
     */
    public SelectAlarmTimeAdapter(Context context, AlarmTime... list) {
        super(context, 0);
        this.context = context;
        setNotifyOnChange(false);
        for(AlarmTime alarmTime : list)
            add(alarmTime);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.sp_alarm_time, null,  false);
        }
        AlarmTime dto = getItem(position);
        if(dto != null){
            ((TextView)convertView).setText(dto.getString(context));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tvAlarmTime;
        if(convertView == null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.listitem_sp_alarm_time, null,  false);
            convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
            tvAlarmTime = (TextView)convertView.findViewById(R.id.tvAlarmTime);
            // The TextView itself is the tag, so recycled rows find it without a lookup.
            convertView.setTag(tvAlarmTime);
        }else{
            tvAlarmTime = (TextView)convertView.getTag();
        }
        AlarmTime dto = getItem(position);
        if(dto != null && tvAlarmTime != null){
            tvAlarmTime.setText(dto.getString(context));
        }
        return convertView;
    }

    /**
     * Linear search on each item's min. With the default list, 30 gives position 4. An unmatched
     * value such as 45 leaves i equal to the count and falls back to 2, the ten-minute row.
     */
    public int getAlarmPos(int time) {
        int i = 0;
        for(i = 0; i<getCount(); i++)
            if(getItem(i).min == time)
                break;
        // Falls back to the third entry when no alarm time matches
        if(i == getCount())
            i = 2;
        return i;
    }
}
