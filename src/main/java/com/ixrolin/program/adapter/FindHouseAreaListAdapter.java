/*
 * Lists area names as rows, coloring the row whose position equals selectedPosition in the
 * selected color and every other row in the main text color. Rows are inflated once and reused
 * through a holder kept in the view's tag.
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

import java.util.List;

public class FindHouseAreaListAdapter extends BaseAdapter {

	private Context context;
	private List<String> areas;
	/**
	 * Index of the row drawn in the selected color; it starts at 0, so the first area shows as
	 * selected.
	 */
	private int selectedPosition = 0;

	public FindHouseAreaListAdapter(Context context, List<String> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (areas != null && areas.size() > 0) {
			return areas.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindAreaViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_find_condition_area_listview_item, null);
			holder = new FindAreaViewHolder();
			holder.areaName = (TextView) convertView
					.findViewById(R.id.area_name);
			holder.areaItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.area_list_item);
			convertView.setTag(holder);
		} else {
			holder = (FindAreaViewHolder) convertView.getTag();
		}

		holder.areaName.setText(areas.get(position));

		// 设置选中状态的listview item 样式不同
		if (position == selectedPosition) {
			holder.areaName.setTextColor(context.getResources().getColor(
					R.color.new_house_condition_selected_color));
		} else {
			// Both branches set a color, since a recycled row may still carry the selected color.
			holder.areaName.setTextColor(context.getResources().getColor(
					R.color.main_text_color));
		}
		return convertView;
	}

	public static class FindAreaViewHolder {
		private TextView areaName;
		private RelativeLayout areaItemLayout;
	}
}
