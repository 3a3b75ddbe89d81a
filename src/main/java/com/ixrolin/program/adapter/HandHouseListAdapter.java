/*
 * Binds second-hand or rental house listings into rows with name, size and room counts, region and
 * community name, price in a custom font with a unit, a cover image and up to three feature tags.
 * The mode passed to the constructor turns on the rental extras, and the two-argument constructor
 * keeps the default mode. Rows are inflated once and reused through a holder in the tag, so each
 * bind sets every view.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.HandHouseListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HandHouseListAdapter extends BaseAdapter {

	private List<HandHouseListObject> houses;
	private Context context;
	/**
	 * Only 1 shows the rent-mode tag and the rental unit; any other value, including the default,
	 * hides the tag and uses the unit_price_hand_house string.
	 */
	private int listMode = 0; // listMode :0 二手房，1，租房

	public HandHouseListAdapter(Context context,
			List<HandHouseListObject> houses, int mode) {
		this.context = context;
		this.houses = houses;
		this.listMode = mode;
	}

	public HandHouseListAdapter(Context context,
			List<HandHouseListObject> houses) {
		this.context = context;
		this.houses = houses;

	}

	@Override
	public int getCount() {
		if (houses != null && houses.size() > 0) {
			return houses.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return houses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_home_module_list_item_hand, null);
			holder = new ViewHolder();
			holder.title_name = (TextView) convertView
					.findViewById(R.id.title_name);
			holder.description1 = (TextView) convertView
					.findViewById(R.id.description1);
			holder.description2 = (TextView) convertView
					.findViewById(R.id.description2);
			holder.typeTag = (TextView) convertView.findViewById(R.id.type_tag);
			holder.image = (ImageView) convertView
					.findViewById(R.id.module_list_image);
			holder.tagFirst = (TextView) convertView.findViewById(R.id.tag_first);
			holder.tagSecond = (TextView) convertView.findViewById(R.id.tag_second);
			holder.tagThree = (TextView) convertView.findViewById(R.id.tag_three);
			holder.labelLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_label);

			holder.priceText = (TextView) convertView
					.findViewById(R.id.price_text);
			holder.priceUnit = (TextView) convertView
					.findViewById(R.id.price_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HandHouseListObject house = houses.get(position);

		holder.title_name.setText(house.getName()); // 小区名称
		// 房屋信息房屋基本信息，例如：“480㎡ 4室2厅”）
		holder.description1.setText(String.format("%.2f",
				house.getHouseSize())
				+ context.getResources().getString(R.string.unit_square)
				+ "  "
				+ house.getRoom()
				+ context.getResources().getString(R.string.unit_room)
				+ house.getHall()
				+ context.getResources().getString(R.string.unit_hall));

		// 小区信息(小区，区域)
		holder.description2.setText((house.getRegionName() == null ? "" : house
				.getRegionName() + "  ")
				+ house.getXqName());

		// 设置价格
		AssetManager mgr = context.getAssets();// 得到AssetManager
		// The price font is loaded from the app assets on each bind and applied only to the price
		// text.
		Typeface tf = Typeface.createFromAsset(mgr, "GeorgiaBoldItalic.ttf");// 根据路径得到Typeface
		holder.priceText.setTypeface(tf);// 设置字体

		// The unit chosen here by mode can still be replaced below when the price is 0.
		if (listMode == 1) {
			holder.typeTag.setVisibility(View.VISIBLE);
			holder.typeTag.setText(house.getRentModeName());
			holder.priceUnit.setText(context.getResources().getString(
					R.string.unit_price_rent_house));
		} else {
			holder.typeTag.setVisibility(View.GONE);
			holder.priceUnit.setText(context.getResources().getString(
					R.string.unit_price_hand_house));
		}

		// A price of 0 blanks the number and replaces the unit set just above with the
		// undetermined text, so this step must run after the mode branch. For example, price 0 in
		// rental mode shows only the undetermined text.
		if (house.getPrice() != 0) {
			holder.priceText.setText(house.getPrice() + "");
		} else {
			holder.priceText.setText("");
			holder.priceUnit.setText(context.getResources().getString(
					R.string.unit_price_undetermined));
		}

		// 设置图片
		if (house.getFm() != null && !house.getFm().equals("")) {
			// The cover path gets the host prefix and the "@!img_240_180" suffix. A null or empty
			// path passes null, so the recycled row's image is not kept.
			ImageLoader.getInstance().displayImage(
					"http://img.house.example/" + house.getFm()
							+ "@!img_240_180", holder.image);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.image);
		}

		// 设置标签
		if (house.getFeature() != null && house.getFeature().size() == 1) {

			// One feature fills the first tag and hides the other two.
			holder.tagFirst.setVisibility(View.VISIBLE);
			holder.tagFirst.setText(house.getFeature().get(0));

			holder.tagSecond.setVisibility(View.GONE);
			holder.tagThree.setVisibility(View.GONE);

		} else if (house.getFeature() != null && house.getFeature().size() == 2) {

			holder.tagFirst.setVisibility(View.VISIBLE);
			holder.tagFirst.setText(house.getFeature().get(0));

			holder.tagSecond.setVisibility(View.VISIBLE);
			holder.tagSecond.setText(house.getFeature().get(1));

			holder.tagThree.setVisibility(View.GONE);

		} else if (house.getFeature() != null && house.getFeature().size() >= 3) {

			// Three or more features show the first three in order, and any beyond the third are
			// not shown.
			holder.tagFirst.setVisibility(View.VISIBLE);
			holder.tagFirst.setText(house.getFeature().get(0));

			holder.tagSecond.setVisibility(View.VISIBLE);
			holder.tagSecond.setText(house.getFeature().get(1));

			holder.tagThree.setVisibility(View.VISIBLE);
			holder.tagThree.setText(house.getFeature().get(2));

		} else {
			// A null or empty feature list hides all three tags. Every branch sets all three
			// visibilities because the row may be recycled.
			holder.tagFirst.setVisibility(View.GONE);
			holder.tagSecond.setVisibility(View.GONE);
			holder.tagThree.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Views of one row, cached in the row's tag after the first inflation.
	 */
	public static class ViewHolder {
		public TextView title_name; // 小区名称
		private TextView description1;
		private TextView description2;
		private TextView typeTag;
		private TextView tagFirst;
		private TextView tagSecond;
		private TextView tagThree;
		private ImageView image;
		private TextView priceText;
		private TextView priceUnit;
		private RelativeLayout labelLayout;
	}
}
