/*
 * Adapts ConditionObject entries to single-choice rows. The row at selectedIndex is drawn in the
 * selected color and all others in the main text color. Callers can swap the list or move the
 * selection through the setters. The setters only store the new value and do not call
 * notifyDataSetChanged themselves, so the list shows the change only after the caller does.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.ConditionObject;

import java.util.List;

public class ConditionListAdapter extends BaseAdapter {

    private Context context;
    private List<ConditionObject> conditions;
    /**
     * A row position, not an id. It defaults to 0 so the first row starts highlighted; a value
     * outside 0 to count minus 1 highlights no row.
     */
    private int selectedIndex = 0;

    public ConditionListAdapter(Context context, List<ConditionObject> conditions) {
        this.context = context;
        this.conditions = conditions;
    }

    public ConditionListAdapter(Context context, List<ConditionObject> conditions, int selectedIndex) {
        this.context = context;
        this.conditions = conditions;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setConditions(List<ConditionObject> conditions) {
        this.conditions = conditions;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getItem and getView are not reached for it.
        return conditions!=null&&conditions.size()>0? conditions.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConditionItemHolder holder = null;

        if (convertView == null) {
            // Inflates and caches the views only for a fresh row; a recycled row hands back its
            // holder through the tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_find_condition_area_listview_item, null);
            holder = new ConditionItemHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.area_name);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.area_list_item);

            convertView.setTag(holder);
        }
        else {
            holder = (ConditionItemHolder)convertView.getTag();
        }

        ConditionObject condition = conditions.get(position);
        holder.nameView.setText(condition.getName());
        // The match is by position, so after setConditions with a reordered list the highlight
        // stays on the same index even if that index now names a different condition.
        if (position == this.selectedIndex) {
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.new_house_condition_selected_color));
        }
        else {
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.main_text_color));
        }
        return convertView;
    }

    public static class ConditionItemHolder {
        private TextView nameView;
        private RelativeLayout itemLayout;
    }
}
