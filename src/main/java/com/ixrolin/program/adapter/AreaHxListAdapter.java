/*
 * Adapts a list of AreaHxObject.AreaHxDataObject entries to rows that show each name. The row
 * whose name equals selectedName gets the master color and every other row the hint color. Rows
 * reuse recycled views through a holder kept in the view tag.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.AreaHxObject;

import java.util.List;

public class AreaHxListAdapter extends BaseAdapter {

    private Context context;
    private List<AreaHxObject.AreaHxDataObject> items;
    /**
     * Compared by exact string equality with each item's name; it must be non-null because getView
     * calls equals on it.
     */
    private String selectedName;

    public AreaHxListAdapter(Context context, List<AreaHxObject.AreaHxDataObject> items, String selectedName) {
        this.context = context;
        this.items = items;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is not asked for any position.
        return items!=null&&items.size()>0? items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaHxItemHolder holder = null;

        // Inflates a row and builds a holder only for a fresh view; a recycled view already
        // carries its holder as the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_areahx_list_item, null);
            holder = new AreaHxItemHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.text_name);

            convertView.setTag(holder);
        }
        else {
            holder = (AreaHxItemHolder)convertView.getTag();
        }

        AreaHxObject.AreaHxDataObject item = this.items.get(position);
        holder.nameView.setText(item.getName());
        // Both branches set a color, because a recycled row may still carry the highlight from the
        // position it showed before.
        if (this.selectedName.equals(item.getName())) {
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.master_color));
        }
        else {
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.text_hint_color));
        }

        return convertView;
    }

    public static class AreaHxItemHolder {
        private TextView nameView;
    }
}
