/*
 * Binds a mixed list in which each entry's numeric type picks one of three row layouts and
 * holders. getItemViewType maps the entry type to a view type, getView inflates or reuses a row of
 * that view type with its own holder in the tag, and a second switch on the same view type fills
 * the fields. Prices use a font loaded from the app assets, and cover images load from a fixed
 * host with a size suffix.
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
import com.ixrolin.program.model.HomeInfoList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType. They work as switch case labels because final
	 * fields with constant initializers are compile-time constants, and they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	final int typeHouse = 0;
	final int typeHandHouse = 1;
	final int typeNews = 2;
	private List<HomeInfoList> items;
	private Context context;

	public HomeListAdapter(Context context, List<HomeInfoList> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		}
		return 0;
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
	public int getViewTypeCount() {
		// Matches the three distinct values getItemViewType can return, so ListView keeps a
		// separate recycle pool for each layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Entry type 1 maps to typeHouse, types 2 and 3 both map to typeHandHouse, and every other
		// value, including 0, maps to typeNews; for example, type 5 is drawn as a news row.
		int type = items.get(position).getType();
		if (type == 1) {
			return typeHouse;
		} else if (type == 2 || type == 3) {
			return typeHandHouse;
		} else {
			return typeNews;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the row's view type is assigned below. The other two stay
		// null and are never read, because the bind switch uses the same type.
		ModuleViewHolder holder = null;
		HandHouseViewHolder holder_hand = null;
		ViewHolder_News holder_news = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case typeHouse:
				// Inflating against the parent without attaching lets the row keep the layout
				// parameters of its root.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_home_module_list_item, parent, false);
				holder = new ModuleViewHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.module_list_image);
				holder.titleName = (TextView) convertView
						.findViewById(R.id.title_name);
				holder.description1 = (TextView) convertView
						.findViewById(R.id.description1);
				holder.description2 = (TextView) convertView
						.findViewById(R.id.description2);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.price_text);
				holder.tagFirst = (TextView) convertView
						.findViewById(R.id.tag_first);
				holder.typeTag = (TextView) convertView
						.findViewById(R.id.type_tag);
				holder.priceUnit = (TextView) convertView
						.findViewById(R.id.price_unit);
				holder.huiImage = convertView.findViewById(R.id.img_hui);
				holder.labelLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_label);
				convertView.setTag(holder);
				break;
			case typeHandHouse:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_home_module_list_item_hand, parent,
						false);
				holder_hand = new HandHouseViewHolder();
				holder_hand.image = (ImageView) convertView
						.findViewById(R.id.module_list_image);
				holder_hand.titleName = (TextView) convertView
						.findViewById(R.id.title_name);
				holder_hand.priceText = (TextView) convertView
						.findViewById(R.id.price_text);
				holder_hand.description1 = (TextView) convertView
						.findViewById(R.id.description1);
				holder_hand.description2 = (TextView) convertView
						.findViewById(R.id.description2);
				holder_hand.tagFirst = (TextView) convertView
						.findViewById(R.id.tag_first);
				holder_hand.tagSecond = (TextView) convertView
						.findViewById(R.id.tag_second);
				holder_hand.tagThree = (TextView) convertView
						.findViewById(R.id.tag_three);
				holder_hand.tagLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_tag);
				holder_hand.priceUnit = (TextView) convertView
						.findViewById(R.id.price_unit);
				holder_hand.typeTag = (TextView) convertView
						.findViewById(R.id.type_tag);
				holder_hand.huiImage = convertView
						.findViewById(R.id.img_hui);
				holder_hand.labelLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_label);
				convertView.setTag(holder_hand);
				break;
			case typeNews:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_home_module_list_item_news, parent,
						false);
				holder_news = new ViewHolder_News();
				holder_news.titleName = (TextView) convertView
						.findViewById(R.id.title_name);
				holder_news.image = (ImageView) convertView
						.findViewById(R.id.module_list_image);
				holder_news.description = (TextView) convertView
						.findViewById(R.id.description1);
				holder_news.tagFirst = (TextView) convertView
						.findViewById(R.id.tag_first);
				convertView.setTag(holder_news);
				break;
			}
		} else {
			// A recycled view comes from the pool of the same view type, so its tag holds the
			// holder class this case casts to.
			switch (type) {
			case typeHouse:
				holder = (ModuleViewHolder) convertView.getTag();
				break;
			case typeHandHouse:
				holder_hand = (HandHouseViewHolder) convertView.getTag();
				break;
			case typeNews:
				holder_news = (ViewHolder_News) convertView.getTag();
				break;
			}

		}

		HomeInfoList info = items.get(position);

		// 价格字体
		AssetManager mgr = context.getAssets();// 得到AssetManager
		// The font is read from the assets on every bind, even for news rows, which do not use it.
		Typeface tf = Typeface.createFromAsset(mgr, "GeorgiaBoldItalic.ttf");// 根据路径得到Typeface

		switch (type) {
		case typeHouse:

			// A price that is null, empty or the text "0" hides the number and shows the
			// undetermined unit. Any other price shows with the unit_price_centiare string in the
			// custom font.
			if (info.getPrice() != null && !info.getPrice().equals("")
					&& !info.getPrice().equals("0")) {
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceUnit.setText(context.getResources().getString(
						R.string.unit_price_centiare));
				holder.priceText.setText(info.getPrice());
				holder.priceText.setTypeface(tf);// 设置字体

			} else {
				holder.priceText.setVisibility(View.GONE);
				holder.priceUnit.setText(context.getResources().getString(
						R.string.unit_price_undetermined));
			}

			// The cover path gets the host prefix and the "@!img_240_180" size suffix.
			ImageLoader.getInstance().displayImage(
					"http://img.house.example/" + info.getFm()
							+ "@!img_240_180", holder.image);

			holder.titleName.setText(info.getName());
			holder.description1.setText(info.getDesc1());
			holder.description2.setText(info.getDesc2());

			// When offer text is present, the label layout is shown. A yhType of "1" picks the
			// first icon, background and color set, and any other value, null included, picks the
			// second. With no offer text the whole label layout is hidden.
			if (info.getYhInfo() != null && !info.getYhInfo().equals("")) {
				holder.labelLayout.setVisibility(View.VISIBLE);

				if (info.getYhType() != null && info.getYhType().equals("1")) {
					holder.huiImage.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.icon_label_hui_first));
					holder.tagFirst
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.icon_label_newhouse_first));
					holder.tagFirst.setTextColor(context.getResources()
							.getColor(R.color.label_new_house_first));
				} else {

					holder.huiImage.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.icon_label_hui_second));
					holder.tagFirst
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.icon_label_newhouse_second));
					holder.tagFirst.setTextColor(context.getResources()
							.getColor(R.color.label_new_house_second));
				}
				holder.tagFirst.setText(info.getYhInfo());
			} else {
				holder.labelLayout.setVisibility(View.GONE);
			}

			// The type tag shows only for non-empty tag text and is hidden otherwise, so a
			// recycled row does not keep an older tag.
			if (info.getTag() != null && !info.getTag().equals("")) {
				holder.typeTag.setVisibility(View.VISIBLE);
				holder.typeTag.setText(info.getTag());
			} else {
				holder.typeTag.setVisibility(View.GONE);
			}

			break;

		case typeHandHouse:
			holder_hand.titleName.setText(info.getName());
			// 设置图片
			ImageLoader.getInstance().displayImage(
					"http://img.house.example/" + info.getFm()
							+ "@!img_240_180", holder_hand.image);

			// The price is shown as given, and its unit is chosen at the end of this case by entry
			// type.
			holder_hand.priceText.setText(info.getPrice());
			holder_hand.priceText.setTypeface(tf);// 设置字体
			holder_hand.description1.setText(info.getDesc1());
			holder_hand.description2.setText(info.getDesc2());

			// Features whose text contains the text_real_house_two string are left out, while the
			// first tag always shows the fixed text_real_house label below. For example, "A", "x",
			// "B", where "x" contains that string, leave "A", "B".
			List<String> list = new ArrayList<String>();
			if (info.getFeature() != null && info.getFeature().size() > 0) {
				for (int i = 0; i < info.getFeature().size(); i++) {

					if (!info
							.getFeature()
							.get(i)
							.contains(
									context.getResources().getString(
											R.string.text_real_house_two)))
						list.add(info.getFeature().get(i));
				}
			}

			// The marker icon and the first tag's background, color and text are the same on every
			// row of this type.
			holder_hand.huiImage.setVisibility(View.VISIBLE);
			holder_hand.huiImage
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.icon_label_hand_zhen));
			holder_hand.tagFirst.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_label_hand_zhen_second));
			holder_hand.tagFirst.setTextColor(context.getResources().getColor(
					R.color.label_old_house_zhen));
			holder_hand.tagFirst.setText(context.getResources().getString(
					R.string.text_real_house));
			// Up to two remaining features fill the second and third tags. A third remaining
			// feature or more is not shown, and with none both tags are hidden.
			if (list.size() < 1) {
				holder_hand.tagSecond.setVisibility(View.GONE);
				holder_hand.tagThree.setVisibility(View.GONE);
			} else if (list.size() == 1) {
				holder_hand.tagSecond.setVisibility(View.VISIBLE);
				holder_hand.tagSecond.setText(list.get(0));

				holder_hand.tagThree.setVisibility(View.GONE);
			} else if (list.size() >= 2) {
				holder_hand.tagSecond.setVisibility(View.VISIBLE);
				holder_hand.tagSecond.setText(list.get(0));

				holder_hand.tagThree.setVisibility(View.VISIBLE);
				holder_hand.tagThree.setText(list.get(1));
			}

			if (info.getTag() != null && !info.getTag().equals("")) {
				holder_hand.typeTag.setVisibility(View.VISIBLE);
				holder_hand.typeTag.setText(info.getTag());
			} else {
				holder_hand.typeTag.setVisibility(View.GONE);
			}

			// Only entry types 2 and 3 reach this case, so one of these two units is always set.
			if (info.getType() == 2) {
				holder_hand.priceUnit.setText(context.getResources().getString(
						R.string.unit_price_hand_house));
			} else if (info.getType() == 3) {
				holder_hand.priceUnit.setText(context.getResources().getString(
						R.string.unit_price_rent_house));
			}
			break;

		case typeNews:

			holder_news.titleName.setText(info.getName());
			ImageLoader.getInstance().displayImage(
					"http://img.house.example/" + info.getFm()
							+ "@!img_240_180", holder_news.image);
			// The summary goes into the view looked up as description1 in the news layout.
			holder_news.description.setText(info.getSummary());
			// Only the first feature shows as a tag, and with no features the tag is hidden.
			if (info.getFeature() != null && info.getFeature().size() > 0) {
				holder_news.tagFirst.setVisibility(View.VISIBLE);
				holder_news.tagFirst.setText(info.getFeature().get(0));
			} else {
				holder_news.tagFirst.setVisibility(View.GONE);
			}

			break;
		}

		return convertView;
	}

	/**
	 * Cached views of a typeHouse row. huiImage is held as a plain View because only its
	 * background is set.
	 */
	public static class ModuleViewHolder {
		private TextView titleName;
		private TextView description1;
		private TextView description2;
		private TextView typeTag;
		private TextView tagFirst;
		private ImageView image;
		private TextView priceText;
		private TextView priceUnit;
		private View huiImage;
		private RelativeLayout labelLayout;
	}

	/**
	 * Cached views of a typeHandHouse row, stored in the row's tag.
	 */
	public static class HandHouseViewHolder {
		private TextView titleName;
		private TextView description1;
		private TextView description2;
		private TextView typeTag;
		private TextView tagFirst;
		private TextView tagSecond;
		private TextView tagThree;
		private RelativeLayout tagLayout;

		private ImageView image;

		private TextView priceText;
		private TextView priceUnit;
		private View huiImage;
		private RelativeLayout labelLayout;
	}

	/**
	 * Cached views of a typeNews row.
	 */
	public static class ViewHolder_News {
		private TextView titleName;
		private ImageView image;
		private TextView description;
		public TextView content;
		private TextView tagFirst;
	}
}
