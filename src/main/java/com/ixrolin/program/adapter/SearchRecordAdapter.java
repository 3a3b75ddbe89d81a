/*
 * Lists search history records, showing each record's key followed by a dash and a label for its
 * house type. A record whose type matches none of the three ParameterConfig house-type constants
 * shows its key alone.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.SearchResultObject;

import java.util.List;

/**
 * 搜索历史记录adapter
 *
 */
public class SearchRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * A null or empty list gives zero rows.
     */
    private List<SearchResultObject> records;

    public SearchRecordAdapter(Context context, List<SearchResultObject> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return (records != null && records.size() > 0) ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder viewHolder;

        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_record_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.record_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchResultObject obj = records.get(position);

        // Only the three house-type constants get a suffix; for example, key "abc" with the
        // new-house type shows "abc-" followed by the new-house label.
        if (obj.getType() == ParameterConfig.TYPE_NEW_HOUSE) {
            viewHolder.nameText.setText(obj.getKey() + "-" + context.getResources().getString(R.string.but_new_house));
        } else if (obj.getType() == ParameterConfig.TYPE_HAND_HOUSE) {
            viewHolder.nameText.setText(obj.getKey() + "-" + context.getResources().getString(R.string.but_secondhand_house));
        } else if (obj.getType() == ParameterConfig.TYPE_RENT_HOUSE) {
            viewHolder.nameText.setText(obj.getKey() + "-" + context.getResources().getString(R.string.but_rent_house));
        } else {
            // No dash is added here, so an unknown type reads as the bare key.
            viewHolder.nameText.setText(obj.getKey());
        }

        return convertView;
    }

    public static class ViewHolder{
        private TextView nameText;
    }
}
