/*
 * Adapts a list of CitySiteObject entries to rows that show each city's name, reusing recycled
 * rows through a holder stored in the view tag.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.CitySiteObject;

import java.util.List;

public class CitySiteListAdapter extends BaseAdapter {

    private Context context;
    private List<CitySiteObject> items;

    public CitySiteListAdapter(Context context, List<CitySiteObject> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the list view asks for no items or views from
        // it.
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
        CitySiteItemHolder holder = null;

        // A new row is inflated and its name view cached in a holder; a recycled row returns that
        // holder from its tag instead of searching the layout again.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_city_site_list_item, null);
            holder = new CitySiteItemHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.city_name);

            convertView.setTag(holder);
        }
        else {
            holder = (CitySiteItemHolder)convertView.getTag();
        }

        CitySiteObject item = this.items.get(position);
        holder.nameView.setText(item.getName());

        return convertView;
    }

    public static class CitySiteItemHolder {
        private TextView nameView;
    }
}
