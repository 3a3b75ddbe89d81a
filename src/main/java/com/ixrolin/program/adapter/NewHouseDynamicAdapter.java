/*
 * Shows new-house dynamic entries in a list. getView inflates a row once, caches its three
 * TextViews in a ViewHolder kept as the row's tag, and on each call fills the name, summary and
 * deploy date from the item at that position. The item list is held by reference and read on every
 * call.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.NewHouseDynamicListObject;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewHouseDynamicAdapter extends BaseAdapter {

    private Context context;
    private List<NewHouseDynamicListObject> items;

    public NewHouseDynamicAdapter(Context context, List<NewHouseDynamicListObject> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, though getItem and getView still assume it is non-null.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated without a parent and their views looked up once; recycled rows
        // reuse the holder from the tag.
        if (convertView == null) {
            convertView = (LayoutInflater.from(context)).inflate(
                    R.layout.view_newhouse_dynamic_item,null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.briefText = (TextView) convertView.findViewById(R.id.text_brief);
            holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewHouseDynamicListObject item = items.get(position);
        holder.title.setText(item.getName());
        holder.briefText.setText(item.getSummary());
        // A new formatter is built for each row and gives a four-digit year, then month and day;
        // format throws IllegalArgumentException if the deploy time is neither a Date nor a
        // Number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = sdf.format(item.getDeployTime());
        holder.timeText.setText(timeStr);
        return convertView;
    }

    /**
     * The private fields remain accessible to the enclosing adapter because the class is nested.
     */
    public static class ViewHolder {
        public TextView title;
        private TextView briefText;
        private TextView timeText;
    }
}
