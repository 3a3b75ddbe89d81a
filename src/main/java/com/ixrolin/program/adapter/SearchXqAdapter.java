/*
 * Binds a list of communities to list rows. Recycled rows are reused through a ViewHolder kept in
 * the row's tag, so each bind only sets the name and address texts.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.XqListObject;

import java.util.List;

/**
 * 小区搜索结果adapter: one row per community, name and address.
 */
public class SearchXqAdapter extends BaseAdapter {

    private Context context;

    private List<XqListObject> xqList;

    public SearchXqAdapter(Context context, List<XqListObject> xqList) {
        this.context = context;
        this.xqList = xqList;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list view asks for no items.
        return (xqList != null && xqList.size() > 0) ? xqList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return xqList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // The row is inflated with a null parent, so layout params from the XML root are not
            // applied by the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_xq_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.xq_name);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.xq_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XqListObject obj = xqList.get(position);
        viewHolder.nameText.setText(obj.getName());
        viewHolder.addressText.setText(obj.getAddress());
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameText, addressText;
    }
}
