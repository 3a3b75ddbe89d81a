/*
 * Adapts ConditionObject entries to rows in a multi-choice list, highlighting every row whose
 * position appears as more_item1 in any PopupConditionMoreRecord. Each row is first reset to the
 * main text color and then recolored if a record matches, so recycled rows do not keep an old
 * highlight. setMoreRecords replaces the records without redrawing the list.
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
import com.ixrolin.program.common.PopupConditionMoreRecord;
import com.ixrolin.program.model.ConditionObject;

import java.util.List;

public class ConditionListMoreAdapter extends BaseAdapter {

    private Context context;
    private List<ConditionObject> conditions;
    private List<PopupConditionMoreRecord> moreRecords;
    private int selectedIndex = 0;

    public ConditionListMoreAdapter(Context context, List<ConditionObject> conditions, List<PopupConditionMoreRecord> moreRecords) {
        this.context = context;
        this.conditions = conditions;
        this.moreRecords = moreRecords;
    }

    public void setMoreRecords(List<PopupConditionMoreRecord> moreRecords) {
        this.moreRecords = moreRecords;
    }

    @Override
    public int getCount() {
        // A null or empty condition list yields zero rows.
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
        ConditionMoreItemHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_find_condition_area_listview_item, null);
            holder = new ConditionMoreItemHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.area_name);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.area_list_item);

            convertView.setTag(holder);
        }
        else {
            holder = (ConditionMoreItemHolder)convertView.getTag();
        }

        ConditionObject condition = conditions.get(position);
        holder.nameView.setText(condition.getName());
        // Set unconditionally before the record scan, so a recycled row that was highlighted for
        // another position starts plain.
        holder.nameView.setTextColor(this.context.getResources().getColor(R.color.main_text_color));

        // A null or empty record list leaves every row in the main text color.
        if (moreRecords != null && moreRecords.size() > 0) {
            for (int i = 0; i< moreRecords.size(); i++) {
                PopupConditionMoreRecord record = moreRecords.get(i);
                // Only more_item1 is compared with the row position. For example, records with
                // more_item1 values 0 and 3 highlight rows 0 and 3. The loop stops at the first
                // match because one is enough.
                if (record.more_item1 == position) {
                    holder.nameView.setTextColor(this.context.getResources().getColor(R.color.new_house_condition_selected_color));
                    break;
                }
            }
        }

        return convertView;
    }

    public static class ConditionMoreItemHolder {
        private TextView nameView;
        private RelativeLayout itemLayout;
    }
}
