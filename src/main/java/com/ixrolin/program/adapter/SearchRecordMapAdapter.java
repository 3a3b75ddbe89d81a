/*
 * Lists plain keyword strings, one per row, using the same row layout and text view as
 * SearchRecordAdapter. No type suffix is added.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;

import java.util.List;

/**
 * 搜索历史记录地图adapter
 *
 */
public class SearchRecordMapAdapter extends BaseAdapter {

    private Context context;

    private List<String> keywords;

    public SearchRecordMapAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return (keywords != null && keywords.size() > 0) ? keywords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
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
            // Shares view_search_record_item with SearchRecordAdapter, so changing that layout's
            // record_name affects both lists.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_record_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.record_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String keyword = keywords.get(position);
        // The keyword is shown as is, with no suffix.
        viewHolder.nameText.setText(keyword);

        return convertView;
    }

    public static class ViewHolder{
        private TextView nameText;
    }
}
