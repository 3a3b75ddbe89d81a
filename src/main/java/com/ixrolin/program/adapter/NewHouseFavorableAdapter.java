/*
 * Binds a list in which each row shows two new-house entries side by side, taken from the first
 * and second house objects of one NewHouseFavorableObject. getView inflates or reuses a row and
 * fills both slots with name, cover image, price and unit, participant count and an optional offer
 * button. It also wires click handlers that open the detail screen, the viewing screen or the host
 * activity's offer window. The second slot is optional, and when it is absent the slot is hidden
 * and its handlers are cleared. The detail and viewing handlers cast the context to BaseActivity,
 * and the offer buttons cast it to NewHouseFavorableActivity, so the adapter must be built with
 * such an activity.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.LookHouseActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.NewHouseFavorableActivity;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.model.NewHouseFavorableObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewHouseFavorableAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The backing list is held by reference and each element fills one row, so a list of 3 objects
	 * shows up to 6 houses.
	 */
	private List<NewHouseFavorableObject> favorableObjects;
	private CallPopup popupWindow;

	public NewHouseFavorableAdapter(Context context, List<NewHouseFavorableObject> favorableObjects) {
		this.context = context;
		this.favorableObjects = favorableObjects;
		popupWindow = new CallPopup(context);
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so the list view never asks getItem or getView
		// for a position in a null list.
		return (favorableObjects != null && favorableObjects.size() > 0) ? favorableObjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return favorableObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the house shown.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FavorableViewHolder holder = null;
		// Row views are recycled: the sixteen child lookups happen only when a new row is
		// inflated, and the holder is kept in the view's tag for later reuse.
		if(convertView == null) {
			// The row is inflated without a parent, so the root's layout parameters from the XML
			// are not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_newhouse_favorable_item, null);
			holder = new FavorableViewHolder();
			holder.name1 = (TextView) convertView.findViewById(R.id.name_01);
			holder.image1 = (ImageView) convertView.findViewById(R.id.img_fm_01);
			holder.price1 = (TextView) convertView.findViewById(R.id.price_01);
			holder.priceUnit1 = (TextView) convertView.findViewById(R.id.price_unit_01);
			holder.person1 = (TextView) convertView.findViewById(R.id.person_01);
			holder.applyButton1 = (Button) convertView.findViewById(R.id.but_apply_01);
			holder.contentLayout1 = (LinearLayout) convertView.findViewById(R.id.layout_content_01);
			holder.lookHouseButton1 =(Button) convertView.findViewById(R.id.but_lookhouse_01);
			holder.name2 = (TextView) convertView.findViewById(R.id.name_02);
			holder.image2 = (ImageView) convertView.findViewById(R.id.img_fm_02);
			holder.price2 = (TextView) convertView.findViewById(R.id.price_02);
			holder.priceUnit2 = (TextView) convertView.findViewById(R.id.price_unit_02);
			holder.person2 = (TextView) convertView.findViewById(R.id.person_02);
			holder.applyButton2 = (Button) convertView.findViewById(R.id.but_apply_02);
			holder.contentLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_content_02);
			holder.lookHouseButton2 = (Button) convertView.findViewById(R.id.but_lookhouse_02);
			convertView.setTag(holder);
		} else {
			holder = (FavorableViewHolder) convertView.getTag();
		}
		
		// The first house object is used without a null check, so every element must carry one;
		// only the second may be null.
		NewHouseFavorableObject favorableObject = favorableObjects.get(position);
		
		// The font is read from the app's assets on every bind and is applied only to prices that
		// are shown.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "GeorgiaBoldItalic.ttf");
		
		holder.name1.setText(favorableObject.getmHouseListObject01().getName());
		// A missing or empty cover path still goes through the loader, with a null URI, so the
		// reused image view is handed to the loader instead of keeping the previous row's picture.
		if (favorableObject.getmHouseListObject01().getFm() == null || favorableObject.getmHouseListObject01().getFm().equals("")) {
			ImageLoader.getInstance().displayImage(null, holder.image1);
        }else{
        	// Otherwise the cover path is appended to a fixed image host prefix.
        	ImageLoader.getInstance().displayImage("http://img.estate-media.example/" +favorableObject.getmHouseListObject01().getFm(), holder.image1);
        }
		
		// isShowTotalPrice 0 with a price shows the per-area price and unit, and 1 with a total
		// price shows the total and its unit. Anything else, including null, hides the number and
		// shows the undetermined unit text; for example, a value of 1 with a null total falls
		// through to that case.
		if(favorableObject.getmHouseListObject01().getIsShowTotalPrice()!=null&&
				favorableObject.getmHouseListObject01().getIsShowTotalPrice()==0&&
				favorableObject.getmHouseListObject01().getPrice()!=null){
			holder.price1.setVisibility(View.VISIBLE);
			holder.priceUnit1.setText(context.getResources().getString(R.string.unit_price_centiare));
			holder.price1.setText(favorableObject.getmHouseListObject01().getPrice().toString());
			holder.price1.setTypeface(font);
		}else if(favorableObject.getmHouseListObject01().getIsShowTotalPrice()!=null&&
				favorableObject.getmHouseListObject01().getIsShowTotalPrice()==1&&
				favorableObject.getmHouseListObject01().getTotalPrice()!=null){
			holder.price1.setVisibility(View.VISIBLE);
			holder.priceUnit1.setText(context.getResources().getString(R.string.unit_price_hand_house));
			holder.price1.setText(favorableObject.getmHouseListObject01().getTotalPrice().toString());
			holder.price1.setTypeface(font);
		}else{
			holder.price1.setVisibility(View.GONE);
			holder.priceUnit1.setText(context.getResources().getString(R.string.unit_price_undetermined));
		}
		
		// A missing participant count is shown as 0, so a reused row never keeps the previous
		// row's count.
		if(favorableObject.getmHouseListObject01().getPerson()!=null){//参与人数
			holder.person1.setText(""+favorableObject.getmHouseListObject01().getPerson());
		}else{
			holder.person1.setText("0");
		}
		
		// The offer button appears only when yhType is 1 and offer text exists, and that text
		// becomes its label.
		if(favorableObject.getmHouseListObject01().getYhType()!=null&&
				favorableObject.getmHouseListObject01().getYhType()==1&&
				favorableObject.getmHouseListObject01().getYhInfo()!=null){
			holder.applyButton1.setVisibility(View.VISIBLE);
			holder.applyButton1.setText(favorableObject.getmHouseListObject01().getYhInfo());
		}else{
			holder.applyButton1.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind so a reused row does not keep handlers for a
		// former position; each reads the list again at click time through the captured position.
		holder.contentLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, NewHouseDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the house id under the key lpid.
				bundle.putInt("lpid", favorableObjects.get(position).getmHouseListObject01().getId());
				intent.putExtras(bundle);
				((BaseActivity) context).startActivity(intent);
			}
		});
		
		holder.lookHouseButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewing screen gets both the house name and id, under lp_name and lp_id.
				Intent intent = new Intent(context, LookHouseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lp_name", favorableObjects.get(position).getmHouseListObject01().getName());
				bundle.putInt("lp_id", favorableObjects.get(position).getmHouseListObject01().getId());
				intent.putExtras(bundle);
				((BaseActivity) context).startActivity(intent);
			}
		});
		
		// Passes the id, offer text and offer start and end dates to the host activity's
		// showInformWindow; the cast fails unless the context is a NewHouseFavorableActivity.
		holder.applyButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewHouseFavorableActivity) context).showInformWindow(favorableObjects.get(position).getmHouseListObject01().getId(), favorableObjects.get(position).getmHouseListObject01().getYhInfo(),favorableObjects.get(position).getmHouseListObject01().getYhBeginDate(), favorableObjects.get(position).getmHouseListObject01().getYhEndDate());//这里是弹出通知的点击事件
			}
		});
		
		// The second slot follows the same binding rules as the first, applied to the second house
		// object.
		if (favorableObject.getmHouseListObject02() != null ) {
			holder.contentLayout2.setVisibility(View.VISIBLE);
			holder.name2.setText(favorableObject.getmHouseListObject02().getName());
			if (favorableObject.getmHouseListObject02().getFm() == null || favorableObject.getmHouseListObject02().getFm().equals("")) {
				ImageLoader.getInstance().displayImage(null, holder.image2);
	        }else{
	        	ImageLoader.getInstance().displayImage("http://img.estate-media.example/" +favorableObject.getmHouseListObject02().getFm(), holder.image2);
	        }
			
			if(favorableObject.getmHouseListObject02().getIsShowTotalPrice()!=null&&
					favorableObject.getmHouseListObject02().getIsShowTotalPrice()==0&&
					favorableObject.getmHouseListObject02().getPrice()!=null){
				holder.price2.setVisibility(View.VISIBLE);
				holder.priceUnit2.setText(context.getResources().getString(R.string.unit_price_centiare));
				holder.price2.setText(favorableObject.getmHouseListObject02().getPrice().toString());
				holder.price2.setTypeface(font);
			}else if(favorableObject.getmHouseListObject02().getIsShowTotalPrice()!=null&&
					favorableObject.getmHouseListObject02().getIsShowTotalPrice()==1&&
					favorableObject.getmHouseListObject02().getTotalPrice()!=null){
				holder.price2.setVisibility(View.VISIBLE);
				holder.priceUnit2.setText(context.getResources().getString(R.string.unit_price_hand_house));
				holder.price2.setText(favorableObject.getmHouseListObject02().getTotalPrice().toString());
				holder.price2.setTypeface(font);
			}else{
				holder.price2.setVisibility(View.GONE);
				holder.priceUnit2.setText(context.getResources().getString(R.string.unit_price_undetermined));
			}

			if(favorableObject.getmHouseListObject02().getPerson()!=null){//参与人数
				holder.person2.setText(""+favorableObject.getmHouseListObject02().getPerson());
			}else{
				holder.person2.setText("0");
			}
			
			if(favorableObject.getmHouseListObject02().getYhType()!=null&&
					favorableObject.getmHouseListObject02().getYhType()==1&&
					favorableObject.getmHouseListObject02().getYhInfo()!=null){
				holder.applyButton2.setVisibility(View.VISIBLE);
				// The label is read through the list by position, which yields the same object as
				// favorableObject.
				holder.applyButton2.setText(favorableObjects.get(position).getmHouseListObject02().getYhInfo());
			}else{
				holder.applyButton2.setVisibility(View.GONE);
			}
			
			holder.contentLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, NewHouseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("lpid", favorableObjects.get(position).getmHouseListObject02().getId());
					intent.putExtras(bundle);
					((BaseActivity) context).startActivity(intent);
				}
			});
			
			holder.lookHouseButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LookHouseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("lp_name", favorableObjects.get(position).getmHouseListObject02().getName());
					bundle.putInt("lp_id", favorableObjects.get(position).getmHouseListObject02().getId());
					intent.putExtras(bundle);
					((BaseActivity) context).startActivity(intent);
				}
			});
			
			holder.applyButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NewHouseFavorableActivity) context).showInformWindow(favorableObjects.get(position).getmHouseListObject02().getId(), favorableObjects.get(position).getmHouseListObject02().getYhInfo(),favorableObjects.get(position).getmHouseListObject02().getYhBeginDate(), favorableObjects.get(position).getmHouseListObject02().getYhEndDate());//这里是弹出通知的点击事件
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space in the row layout, so the
			// first slot keeps its place.
			holder.contentLayout2.setVisibility(View.INVISIBLE);
			// Handlers captured for an earlier row are dropped along with the hidden slot.
			holder.contentLayout2.setOnClickListener(null);
			holder.lookHouseButton2.setOnClickListener(null);
			holder.applyButton2.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * One holder per inflated row caches the child views of both slots; fields ending in 1 belong
	 * to the first house and those ending in 2 to the second.
	 */
	public static class FavorableViewHolder {
		private TextView name1;//楼盘名称
		private ImageView image1;//image
		private TextView price1;//价格
		private TextView priceUnit1;//价格单位
		private TextView person1;//参与人数
		private Button applyButton1;//优惠申请 button
		private LinearLayout contentLayout1;//整个楼盘item layout
		private Button lookHouseButton1;//约看
		private TextView name2;//楼盘名称
		private ImageView image2;//image
		private TextView price2;//价格
		private TextView priceUnit2;//价格单位
		private TextView person2;//参与人数
		private Button applyButton2;//优惠申请 button
		private LinearLayout contentLayout2;//整个楼盘item layout
		private Button lookHouseButton2;//约看
	}

}
