/*
 * A list adapter showing six fixed search engine names, read from app string resources when the
 * adapter is created. The row at selectedIndex shows a check icon. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;

public class SearchEngineAdapter extends BaseAdapter {

    private int selectedIndex;
    /**
     * The names are built in a field initializer through the app context, before the constructor
     * body runs. Their order fixes positions 0 to 5, which selectedIndex must follow.
     */
    private String[] engineNames = {
            ForEverApp.getAppContext().getString(R.string.setting_search_engine_baidu),
            ForEverApp.getAppContext().getString(R.string.setting_search_engine_haosou),
            ForEverApp.getAppContext().getString(R.string.setting_search_engine_sougou),
            ForEverApp.getAppContext().getString(R.string.setting_search_engine_shenma),
            ForEverApp.getAppContext().getString(R.string.setting_search_engine_google),
            ForEverApp.getAppContext().getString(R.string.setting_search_engine_bing)
    };

    private Context context;

    /**
     * An index outside 0 to 5, such as -1, leaves every row unchecked.
     */
    public SearchEngineAdapter(Context context,int index){
        this.context  = context;
        this.selectedIndex  =index;
    }

    @Override
    public int getCount() {
        return engineNames == null ? 0 : engineNames.length;
    }

    @Override
    public Object getItem(int position) {
        return engineNames == null ? null : engineNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.common_dialog_list_row, null);
            holder.checkIcon = view.findViewById(R.id.iv_check);
            holder.titleView = view.findViewById(R.id.tv_title);
            view.setTag(holder);
        } else {
            view = convertView;
            // This assumes every convertView came from this adapter and carries a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(engineNames[position]);
        // Both branches set the visibility, because a recycled row can still show an earlier row's
        // check.
        if(position == selectedIndex){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder{
        ImageView checkIcon;
        TextView titleView;
    }
}
