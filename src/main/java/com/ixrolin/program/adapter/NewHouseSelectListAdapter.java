/*
 * Binds a selectable house list in which each row shows name, region and address, price text with
 * its unit, a cover image and a selection indicator. Selection is not tracked here; the indicator
 * is set from whether the house id appears in the id list passed to the constructor.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewHouseSelectListAdapter extends BaseAdapter {
	private Context context;
	private List<HouseListObject> houses;
	/**
	 * The constructor replaces this list with the caller's list, held by reference, so ids the
	 * caller adds or removes show at the next bind.
	 */
	List<Integer> selectedIds = new ArrayList<Integer>();

	public NewHouseSelectListAdapter(Context context, List<HouseListObject> houses ,List<Integer> selectedIds) {
		this.context = context;
		this.houses = houses;
		this.selectedIds = selectedIds;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SelectViewHolder holder = null;
		// New rows look up their five child views once and keep them in the tag; reused rows read
		// them back.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_newhouse_select_list_item, null);
			holder = new SelectViewHolder();
			
			//楼盘名称
			holder.nameText = (TextView) convertView.findViewById(R.id.house_name);
			
			//价格
			holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
			
			//地址
			holder.addressText = (TextView) convertView.findViewById(R.id.address_text);

			holder.imageView = (ImageView) convertView.findViewById(R.id.module_list_image);
			
			holder.selectImage = (ImageView) convertView.findViewById(R.id.img_select);

			convertView.setTag(holder);
		} else {
			holder = (SelectViewHolder) convertView.getTag();
		}
		HouseListObject house = houses.get(position);
		//楼盘名称
		holder.nameText.setText(house.getName());
		//地址
		holder.addressText.setText(house.getRegionName() + "  " + house.getLpAddress());
		
		// The price text carries its unit: mode 0 appends the per-area unit and mode 1 the total
		// unit. A null mode, another value, or a null or "0" price shows only the undetermined
		// text.
		if(house.getIsShowTotalPrice()!=null&&
        		house.getIsShowTotalPrice()==0&&house.getPrice()!=null&&!house.getPrice().equals("0")){
        	holder.priceText.setText(house.getPrice().toString() + context.getResources().getString(R.string.unit_price_centiare));
        }else if(house.getIsShowTotalPrice()!=null&&
        		house.getIsShowTotalPrice()==1&&house.getPrice()!=null&&!house.getPrice().equals("0")){
        	holder.priceText.setText(house.getPrice().toString() + context.getResources().getString(R.string.unit_price_hand_house));
        }else{
        	holder.priceText.setText(context.getResources().getString(R.string.unit_price_undetermined));
        }
		
        // A blank cover path, including one of only spaces, is passed to the loader as null;
        // otherwise the path gets the fixed host prefix and a fixed suffix.
        if (house.getFm() == null || house.getFm().trim().equals("")) {
        	ImageLoader.getInstance().displayImage(null, holder.imageView);
        }else{
        	ImageLoader.getInstance().displayImage("http://img.estate-media.example/" + house.getFm()+"@!img_240_180", holder.imageView);
        }
        
        // contains compares the boxed house id by equals. The selected state is set both ways so a
        // reused row does not keep the previous house's state.
        if(selectedIds.contains(house.getId())) {
        	holder.selectImage.setSelected(true);
        } else {
        	holder.selectImage.setSelected(false);
        }
		
		return convertView;
	}
	
	public static class SelectViewHolder {
		private TextView nameText;
		private TextView priceText;
		private TextView addressText;
		private ImageView imageView;
		private ImageView selectImage;
	}
}
