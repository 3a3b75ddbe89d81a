/*
 * Lists a user's referred clients, showing name, status, referral source, three counts and a head
 * image. Tapping the right-hand area opens another client list one level deeper for that client,
 * up to a depth limit set through setPagerIndex. Tapping the head area opens that client's status
 * screen. Both click handlers read the client id from the list at the captured position, and rows
 * reuse a holder stored in the view tag.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.MyClientsActivity;
import com.ixrolin.program.activities.MyClientsStatusActivity;
import com.ixrolin.program.model.MyClientsListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyClientsListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Depth of this list in the chain of nested client lists; it starts at 1 and is passed on plus
	 * one.
	 */
	private int pagerIndex = 1;

	private List<MyClientsListObject> clients;

	public MyClientsListAdapter(Context context, List<MyClientsListObject> clients) {
		this.context = context;
		this.clients = clients;
	}

	/**
	 * Set this before rows are bound, because getView reads it for every row to decide on the
	 * arrow and the drill-down click.
	 */
	public void setPagerIndex(int pagerIndex) {
		this.pagerIndex = pagerIndex;
	}

	@Override
	public int getCount() {
		if (clients != null && clients.size() > 0) {
			return clients.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyClientsListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_my_clients_list_item, null);
			holder = new MyClientsListHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.statusView = (TextView) convertView.findViewById(R.id.userstatus);
			holder.sourceView = (TextView) convertView.findViewById(R.id.recsource);
			holder.directCountView = (TextView) convertView.findViewById(R.id.text_directcount);
			holder.indirectCountView = (TextView) convertView.findViewById(R.id.text_indirectcount);
			holder.dealCountView = (TextView) convertView.findViewById(R.id.text_dealcount);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.img_head);
			holder.layoutHead = (RelativeLayout) convertView.findViewById(R.id.layout_head);
			holder.layoutCut = (RelativeLayout) convertView.findViewById(R.id.layout_cut);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.icon_arrows);
			convertView.setTag(holder);
		} else {
			holder = (MyClientsListHolder) convertView.getTag();
		}

		MyClientsListObject clientObject = clients.get(position);
		holder.nameView.setText(clientObject.getUserName() == null ? "" : clientObject.getUserName());

		// Codes 0 to 5 each map to a status string; any other value sets no text here.
		if (clientObject.getUserStatus() == 0) {
			holder.statusView.setText(context.getResources().getString(R.string.my_clients_status_unregister));
		} else if (clientObject.getUserStatus() == 1) {
			holder.statusView.setText(context.getResources().getString(R.string.my_clients_status_register));
		} else if (clientObject.getUserStatus() == 2) {
			holder.statusView.setText(context.getResources().getString(R.string.my_clients_status_lookhouse));
		} else if (clientObject.getUserStatus() == 3) {
			holder.statusView.setText(context.getResources().getString(R.string.my_clients_status_plan_numm));
		} else if (clientObject.getUserStatus() == 4) {
			holder.statusView.setText(context.getResources().getString(R.string.my_clients_status_subscription));
		} else if (clientObject.getUserStatus() == 5) {
			holder.statusView.setText(context.getResources().getString(R.string.my_clients_status_contract));
		}

		// Source 1 shows the direct text, and every other value shows the indirect text.
		if (clientObject.getRecSource() == 1) {
			holder.sourceView.setText(context.getResources().getString(R.string.my_clients_recommend_direct));
		} else {
			holder.sourceView.setText(context.getResources().getString(R.string.my_clients_recommend_indirect));
		}

		// The "" prefix turns each count into a String, because setText with an int would be read
		// as a resource id.
		holder.directCountView.setText("" + clientObject.getDirectCount());
		holder.indirectCountView.setText("" + clientObject.getIndirectCount());
		holder.dealCountView.setText("" + clientObject.getDealCount());

		// Without a head image, any pending load for this view is cancelled first, so a download
		// started for a recycled row cannot replace the default head set below.
		if (clientObject.getUserHeadImg() == null || clientObject.getUserHeadImg().equals("")) {
			ImageLoader.getInstance().cancelDisplayTask(holder.headImageView);
			if (clientObject.getUserSex() == 2) {
				holder.headImageView
						.setImageDrawable(context.getResources().getDrawable(R.drawable.default_head));
			} else {
				holder.headImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_head));
			}
		} else {
			// The head image name is relative and is appended to a fixed host prefix.
			String imgPath = "http://center.houses.example/" + clientObject.getUserHeadImg();
			ImageLoader.getInstance().displayImage(imgPath, holder.headImageView);
		}

		// Drill-down is offered while the depth is below 5. For example, a list at index 4 opens
		// one at index 5, and that list shows no arrow and sets no new listener.
		if (pagerIndex < 5) {
			holder.arrowIcon.setVisibility(View.VISIBLE);

			holder.layoutCut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, MyClientsActivity.class);
					Bundle bundle = new Bundle();
					// The id is read from the list when the row is tapped, using the position
					// captured at bind time.
					bundle.putInt("userid", clients.get(position).getUserId());
					bundle.putInt("pager_index", pagerIndex + 1);
					intent.putExtras(bundle);
					((BaseActivity) context).startActivity(intent);
				}
			});
		} else {
			holder.arrowIcon.setVisibility(View.GONE);
		}

		holder.layoutHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MyClientsStatusActivity.class);
				Bundle bundle = new Bundle();
				// Only the client id is passed to the status screen, with no depth value.
				bundle.putInt("userid", clients.get(position).getUserId());
				intent.putExtras(bundle);
				((BaseActivity) context).startActivity(intent);
			}
		});

		return convertView;
	}

	public static class MyClientsListHolder {
		private TextView nameView;
		private TextView statusView;
		private TextView sourceView;
		private TextView directCountView;
		private TextView indirectCountView;
		private TextView dealCountView;

		private ImageView headImageView;
		private ImageView arrowIcon;

		RelativeLayout layoutHead;
		RelativeLayout layoutCut;
	}
}
