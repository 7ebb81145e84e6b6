/*
 * Lists every LanguageCode for a spinner. The closed view shows only the selected language's flag,
 * drawn as the background of an ImageView. Each drop-down row shows the language's display name
 * from a cached TextView.
 */
package io.bluemoon.activity.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluemoon.fandomMainLibrary.R;

import io.bluemoon.base.FandomArrayAdapter;
import io.bluemoon.utils.LanguageCode;

public class SelectLauguageAdapter extends FandomArrayAdapter<LanguageCode>{
    private LayoutInflater inflater;
    public SelectLauguageAdapter(Context context){
        super(context, 0);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every enum value in declaration order, so a spinner position equals the constant's
        // ordinal.
        addAll(LanguageCode.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.vs_imageview, parent, false);
        }
        LanguageCode dto = getItem(position);
        if(dto != null){
            ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            // The flag is set as the view's background; no image source is set here.
            convertView.setBackgroundResource(dto.getFlagImgId());
        }
        return convertView;
    }
    /**
     * Holds the name TextView so recycled drop-down rows skip findViewById.
     */
    class ViewHolder{
        TextView tvLauguageDN;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.listitem_sp_language, parent, false);
            // Set once at inflation, so recycled rows keep the selector background.
            convertView.setBackgroundResource(R.drawable.but_white_non_corner_selector);
            viewHolder = new ViewHolder();
            viewHolder.tvLauguageDN = (TextView)convertView.findViewById(R.id.tvLauguageDN);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        LanguageCode dto = getItem(position);
        if(dto != null){
            viewHolder.tvLauguageDN.setText(dto.getDisplyLanguage());
        }
        return convertView;
    }
}
