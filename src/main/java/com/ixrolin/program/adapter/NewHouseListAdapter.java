/*
 * Binds a list with one house per row, showing cover image, name, a region and status line, a
 * feature line, price with unit, an optional offer label and a sale status tag. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. On every call it sets each of these
 * fields or its visibility again, so the content follows the house at that position.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.HouseListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewHouseListAdapter extends BaseAdapter {
	private Context context;
	private List<HouseListObject> houses;

	public NewHouseListAdapter(Context context, List<HouseListObject> houses) {
		this.context = context;
		this.houses = houses;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (houses != null && houses.size() > 0) ? houses.size() : 0;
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
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; reused rows take them from
		// the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_new_house_list_item, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.module_list_image);

			holder.houseName = (TextView) convertView.findViewById(R.id.house_name);

			holder.typeTag = (TextView) convertView.findViewById(R.id.type_tag);

			holder.description1 = (TextView) convertView.findViewById(R.id.description1);

			holder.description2 = (TextView) convertView.findViewById(R.id.description2);

			holder.priceText = (TextView) convertView.findViewById(R.id.price_text);

			holder.priceUnit = (TextView) convertView.findViewById(R.id.price_unit);

			holder.huiView = convertView.findViewById(R.id.img_hui);

			holder.tagFirst = (TextView) convertView.findViewById(R.id.tag_first);

			holder.labelLayout = (RelativeLayout) convertView.findViewById(R.id.layout_label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseListObject house = houses.get(position);

		String regionName = "";
		// The region is followed by a space only when present, so region A with status B reads "A
		// B", and a missing region leaves just "B".
		if(house.getRegionName()==null){
			regionName="";
		}else{
			regionName=house.getRegionName()+" ";
		}
		holder.description1.setText(regionName + house.getHouseStatusName());

		holder.houseName.setText(house.getName());

		// The font is loaded from assets on each bind and applied only when a price is shown.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "GeorgiaBoldItalic.ttf");

        if (house.getFm() == null || house.getFm().trim().equals("")) {
        	ImageLoader.getInstance().displayImage(null, holder.image);
        }else{
        	// The cover path sits between a fixed image host prefix and a fixed suffix.
        	ImageLoader.getInstance().displayImage("http://img.estate-media.example/" + house.getFm()+"@!img_240_180", holder.image);
        }

        // Mode 0 shows the price per area. Mode 1 shows the total price, but it also needs a price
        // other than "0" and a non-null total. All other cases hide the number and show the
        // undetermined unit.
        if(house.getIsShowTotalPrice()!=null&&
        		house.getIsShowTotalPrice()==0&&house.getPrice()!=null&&!house.getPrice().equals("0")){
        	holder.priceText.setVisibility(View.VISIBLE);
			holder.priceUnit.setText(context.getResources().getString(R.string.unit_price_centiare));
        	holder.priceText.setText(house.getPrice().toString());
        	holder.priceText.setTypeface(font);
        }else if(house.getIsShowTotalPrice()!=null&&
        		house.getIsShowTotalPrice()==1&&house.getPrice()!=null&&!house.getPrice().equals("0")&&house.getTotalPrice()!=null){
        	holder.priceText.setVisibility(View.VISIBLE);
			holder.priceUnit.setText(context.getResources().getString(R.string.unit_price_hand_house));
        	holder.priceText.setText(house.getTotalPrice().toString());
        	holder.priceText.setTypeface(font);
        }else{
        	holder.priceText.setVisibility(View.GONE);
        	holder.priceUnit.setText(context.getResources().getString(R.string.unit_price_undetermined));
        }

		// Features are joined with a space after each one, so [a, b] gives "a b " with a trailing
		// space; a null feature list leaves the line empty.
		String featureString = "";				//设置房源特色标题
		if(house.getFeature() != null){
			for(int i = 0; i < house.getFeature().size(); i++){
				featureString = featureString + house.getFeature().get(i) + " ";
			}
		}
		holder.description2.setText(featureString);

		//需要显示优惠信息
		if(house.getYhType()!=null&&house.getYhType()==1&&house.getYhInfo()!=null){
			// yhType 1 uses the first style of icon, label background and text color, and yhType 0
			// uses the second. Either style needs offer text, and any other case hides the whole
			// label layout.
			holder.labelLayout.setVisibility(View.VISIBLE);
			holder.huiView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_hui_first));
			holder.tagFirst.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_newhouse_first));
			holder.tagFirst.setTextColor(context.getResources().getColor(R.color.label_new_house_first));
			holder.tagFirst.setText(house.getYhInfo());
		}else if(house.getYhType()!=null&&house.getYhType()==0&&house.getYhInfo()!=null){
			holder.labelLayout.setVisibility(View.VISIBLE);
			holder.huiView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_hui_second));
			holder.tagFirst.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_newhouse_second));
			holder.tagFirst.setTextColor(context.getResources().getColor(R.color.label_new_house_second));
			holder.tagFirst.setText(house.getYhInfo());
		}else{
			holder.labelLayout.setVisibility(View.GONE);
		}

		// The sale status tag is shown only when a status name is present.
		if(house.getSaleStatusName()!=null){
			holder.typeTag.setVisibility(View.VISIBLE);
			holder.typeTag.setText(house.getSaleStatusName());
		}else{
			holder.typeTag.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views between binds.
	 */
	public static class ViewHolder {
		private ImageView image;//缩略图
		private TextView houseName;//房源名称
		public TextView content;//内容
		private TextView typeTag;//销售状态
		private TextView description1;//区域及楼盘状态
		private TextView description2;//房源特色
		private TextView priceText;//价格
		private TextView priceUnit;//价格单位
		private View huiView;//优惠图标
		private TextView tagFirst;//标签1
		private RelativeLayout labelLayout;//标签layout
	}
}
