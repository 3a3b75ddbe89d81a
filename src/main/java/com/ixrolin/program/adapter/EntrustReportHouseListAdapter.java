/*
 * Binds a report's recommended houses into list rows that show name, cover image, price, region
 * and address, a reason and a star rating. getCount sizes the list from the report's house
 * collection, and getView fills each row from the house that getItem picks through one of the
 * report's ids. The reason and score for a row come from the report fields that match its
 * position, and every row past the second uses the third set.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.EntrustReportInfoObject;
import com.ixrolin.program.model.HouseListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EntrustReportHouseListAdapter extends BaseAdapter {

	private Context context;
	private EntrustReportInfoObject reportInfo;

	public EntrustReportHouseListAdapter(Context context,
			EntrustReportInfoObject reportInfo) {
		this.context = context;
		this.reportInfo = reportInfo;
	}

	@Override
	public int getCount() {
		if (reportInfo.getHouse() != null && reportInfo.getHouse().size() > 0) {
			return reportInfo.getHouse().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not read by index: position 0 takes the entry of getHouse() for getLpId1(),
		// position 1 the entry for getLpId2(), and any other position the entry for getLpId3(), so
		// row order follows the report.
		switch (position) {
		case 0:
			return reportInfo.getHouse().get(
					reportInfo.getReport().getLpId1());
		case 1:
			return reportInfo.getHouse().get(
					reportInfo.getReport().getLpId2());
		default:
			return reportInfo.getHouse().get(
					reportInfo.getReport().getLpId3());
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntrustReportViewHolder holder;
		// A new row is inflated and its children are looked up once, then kept in the tag. A
		// recycled row gets them back from the tag, so every field below must be set on each call
		// or the row keeps the previous house's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_entrust_report_item, null);
			holder = new EntrustReportViewHolder();
			holder.lpName = (TextView) convertView.findViewById(R.id.lp_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.text_price);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.text_info);
			holder.fmImage = (ImageView) convertView.findViewById(R.id.img_fm);
			holder.reasonText = (TextView) convertView
					.findViewById(R.id.text_reason);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.mratingbar);
			convertView.setTag(holder);
		} else {
			holder = (EntrustReportViewHolder) convertView.getTag();
		}

		HouseListObject info = (HouseListObject) getItem(position);
		holder.lpName.setText(info.getName());

		// A null or blank path passes null, so the loader does not leave the recycled row's image
		// in place.
		if (info.getFm() != null && !info.getFm().trim().equals("")) {
			ImageLoader.getInstance().displayImage(
					"http://img.house.example/" + info.getFm(), holder.fmImage);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.fmImage);
		}

		// 设置价格
		if (info.getIsShowTotalPrice() != null
				&& info.getIsShowTotalPrice() == 0 && info.getPrice() != null
				&& !info.getPrice().equals("0")) {
			// Flag 0 with a price other than "0" shows the price and then the unit_price_centiare
			// string; for example "12000" is shown as "12000" followed by that unit.
			holder.priceText.setText(info.getPrice().toString()
					+ context.getResources().getString(
							R.string.unit_price_centiare));
		} else if (info.getIsShowTotalPrice() != null
				&& info.getIsShowTotalPrice() == 1 && info.getPrice() != null
				&& !info.getPrice().equals("0") && info.getTotalPrice() != null) {
			// Flag 1 shows the total price with the unit_price_hand_house string, but it still
			// needs a non-null price other than "0"; a price of "0" under flag 1 falls through to
			// the undetermined text.
			holder.priceText.setText(info.getTotalPrice().toString()
					+ context.getResources().getString(
							R.string.unit_price_hand_house));
		} else {
			// Reached when the flag is null or neither 0 nor 1, or when a needed price is missing.
			holder.priceText.setText(context.getResources().getString(
					R.string.unit_price_undetermined));
		}

		// 设置区域和地址
		String infoStr = "";
		// Region and address are each added with two trailing spaces, and only when they are
		// non-empty. Region "A" and address "B" give "A  B  ", and with both missing the text is
		// set empty, which clears the recycled row.
		if (info.getRegionName() != null && !info.getRegionName().equals("")) {
			infoStr += info.getRegionName() + "  ";
		}

		if (info.getLpAddress() != null && !info.getLpAddress().equals("")) {
			infoStr += info.getLpAddress() + "  ";
		}
		holder.infoText.setText(infoStr);

		if (info.getFm() != null && !info.getFm().equals("")) {
			ImageLoader.getInstance().displayImage(
					"http://img.house.example/" + info.getFm(), holder.fmImage);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.fmImage);
		}

		// Reset before the branch, because a recycled row would otherwise show the previous
		// house's stars.
		holder.ratingBar.setRating(0);
		// Position picks the report's reason and score fields the same way getItem picks the id,
		// so row text and rating match the house shown.
		if (position == 0) {
			holder.reasonText.setText(reportInfo.getReport().getReason1());

			if (reportInfo.getReport().getScore1() != null
					&& !reportInfo.getReport().getScore1().equals("")) {
				double score = 0.0;
				try {
					score = Double.parseDouble(reportInfo.getReport()
							.getScore1());
				} catch (Exception e) {
				}
				// The score is halved for the rating bar, so "8" gives a rating of 4.0. Unparsable
				// text leaves score at 0 and gives a rating of 0. A null or empty score never
				// reaches this line, so the bar keeps the rating of 0 set above.
				holder.ratingBar.setRating((float) (score / 2));
			}
		} else if (position == 1) {
			holder.reasonText.setText(reportInfo.getReport().getReason2());

			if (reportInfo.getReport().getScore2() != null
					&& !reportInfo.getReport().getScore2().equals("")) {
				double score = 0.0;
				try {
					score = Double.parseDouble(reportInfo.getReport()
							.getScore2());
				} catch (Exception e) {
				}
				holder.ratingBar.setRating((float) (score / 2));
			}
		} else {
			holder.reasonText.setText(reportInfo.getReport().getReason3());

			if (reportInfo.getReport().getScore3() != null
					&& !reportInfo.getReport().getScore3().equals("")) {
				double score = 0.0;
				try {
					score = Double.parseDouble(reportInfo.getReport()
							.getScore3());
				} catch (Exception e) {
				}
				holder.ratingBar.setRating((float) (score / 2));
			}
		}

		return convertView;
	}

	public static class EntrustReportViewHolder {
		private TextView lpName;
		private TextView priceText;
		private TextView infoText;
		private ImageView fmImage;
		private TextView reasonText;
		private RatingBar ratingBar;

	}

}
