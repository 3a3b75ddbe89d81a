/*
 * Shows one client's status history as a vertical timeline, mapping each status code to a text and
 * formatting its time. The last entry is drawn in blue with its own icon and no line below it;
 * earlier entries use the main text color and the other icon. The first row hides the line above
 * it, so the line runs only between entries. Rows reuse cached subviews through a holder in the
 * view tag.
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
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.MyClientsStatusObject;

import java.util.List;

public class MyClientsStatusListAdapter extends BaseAdapter {

	private Context context;

	private List<MyClientsStatusObject.ClientsStatus> statuses;

	public MyClientsStatusListAdapter(Context context, List<MyClientsStatusObject.ClientsStatus> statuses) {
		this.context = context;
		this.statuses = statuses;
	}

	@Override
	public int getCount() {
		if (statuses != null && statuses.size() > 0) {
			return statuses.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyClientsStatusHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_my_clients_status_item, null);
			holder = new MyClientsStatusHolder();
			holder.statusNameView = (TextView) convertView.findViewById(R.id.status_name);
			holder.statusTimeView = (TextView) convertView.findViewById(R.id.status_time);
			holder.statusImageView = (ImageView) convertView.findViewById(R.id.img_status);
			// The connector lines are looked up as plain View, since only their visibility is
			// changed.
			holder.topLineView = convertView.findViewById(R.id.view1);
			holder.bottomLineView = convertView.findViewById(R.id.view2);
			convertView.setTag(holder);
		} else {
			holder = (MyClientsStatusHolder) convertView.getTag();
		}

		MyClientsStatusObject.ClientsStatus status = statuses.get(position);

		// Codes 0 to 5 each map to a status string; any other value leaves the text as it was.
		if (status.getUserStatus() == 0) {
			holder.statusNameView.setText(context.getResources().getString(R.string.my_clients_status_unregister));
		} else if (status.getUserStatus() == 1) {
			holder.statusNameView.setText(context.getResources().getString(R.string.my_clients_status_register));
		} else if (status.getUserStatus() == 2) {
			holder.statusNameView.setText(context.getResources().getString(R.string.my_clients_status_lookhouse));
		} else if (status.getUserStatus() == 3) {
			holder.statusNameView.setText(context.getResources().getString(R.string.my_clients_status_plan_numm));
		} else if (status.getUserStatus() == 4) {
			holder.statusNameView.setText(context.getResources().getString(R.string.my_clients_status_subscription));
		} else if (status.getUserStatus() == 5) {
			holder.statusNameView.setText(context.getResources().getString(R.string.my_clients_status_contract));
		}
		// The status time is shown as a full date and time down to the second.
		holder.statusTimeView.setText(AppUtils.formatTimestamp(status.getTime(), "yyyy-MM-dd HH:mm:ss"));

		// Both branches set colors, icon and lower line, so a recycled row loses its previous
		// look. With four statuses, only position 3 is blue and has no lower line.
		if (position == statuses.size() - 1) {
			holder.statusNameView.setTextColor(context.getResources().getColor(R.color.text_blue_color_a));
			holder.statusTimeView.setTextColor(context.getResources().getColor(R.color.text_blue_color_a));
			holder.statusImageView
					.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_clients_status_one));
			holder.bottomLineView.setVisibility(View.GONE);
		} else {
			holder.statusNameView.setTextColor(context.getResources().getColor(R.color.main_text_color));
			holder.statusTimeView.setTextColor(context.getResources().getColor(R.color.main_text_color));
			holder.statusImageView
					.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_clients_status_two));
			holder.bottomLineView.setVisibility(View.VISIBLE);
		}

		// With a single status, position 0 is both first and last, so both connector lines are
		// hidden.
		if (position == 0) {
			holder.topLineView.setVisibility(View.GONE);
		} else {
			holder.topLineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class MyClientsStatusHolder {
		private TextView statusNameView;
		private TextView statusTimeView;

		private ImageView statusImageView;

		private View topLineView;
		private View bottomLineView;
	}
}
