/*
 * Shows a list of houses by name, each row with a delete icon. A delete removes the same index
 * from both the house list and the parallel id list, then redraws the list. getView looks up each
 * row's subviews once and keeps them in a holder stored in the view's tag for reuse.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.HouseListObject;

import java.util.List;

public class IntentHouseListItemAdapter extends BaseAdapter{

	private Context context;
    private List<HouseListObject> houseList = null;
    /**
     * Kept index-aligned with houseList: entry i of each list belongs to the same row, and both
     * shrink together on delete.
     */
    private List<Integer> ids = null;

    public IntentHouseListItemAdapter(Context context, List<HouseListObject> houseList, List<Integer> ids) 
    {
        this.context = context;
        this.houseList = houseList;
        this.ids = ids;
    }

    @Override
    public int getCount() 
    {
        if (houseList != null && houseList.size() > 0)
        {
            return houseList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) 
    {
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	HouseListItemHolder holder;
        if (convertView == null) 
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_intent_house_list_item, null);
            holder = new HouseListItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.house_name);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (HouseListItemHolder) convertView.getTag();
        }

        HouseListObject houseListObject = houseList.get(position);
        holder.nameView.setText(houseListObject.getName());
        // A new listener is set on every bind so that it captures this row's position; a recycled
        // view would otherwise still carry the index of the row it showed before.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is an int, so this calls List.remove(int) and removes by index, not by
				// Integer value; for example, deleting row 1 from ids [7, 9, 4] leaves [7, 4].
				ids.remove(position);
				houseList.remove(position);
				// Makes the list call getCount and getView again, so the rows that shifted up are
				// rebound with their new positions.
				notifyDataSetChanged();
			}
		});

        return convertView;
    }

    public static class HouseListItemHolder 
    {
    	private TextView nameView;
    	private ImageView deleteView;
    }
}
