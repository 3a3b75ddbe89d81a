/*
 * Shows a bottom popup that lists the houses of one community, filtered by a shared condition
 * record, and opens a detail screen when a row is tapped. Callers set the conditions and community
 * info, then call show, which resets paging and requests page 1. Each pull-to-refresh requests the
 * next page and appends it to the same list the adapter reads. A generation counter is bumped on
 * each show so that replies from an earlier show can be dropped. houseType 3 switches the
 * endpoint, the adapter variant and the detail activity together.
 */
package com.ixrolin.program.common.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.adapter.HandHouseListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.model.HandHouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshBase.OnRefreshListener;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandHouseListPopup {
	PopupWindow popupWindow;
	TextView totalCountText,communityNameView,communityAddressView;
	String totalText,communityName,communityAddress;
	PopupConditionRecord conditionRecord;
	PullToRefreshListView houseListView;
	HandHouseListAdapter adapter;
	List<HandHouseListObject> houseList = new ArrayList<HandHouseListObject>();	
	/**
	 * pageNumber is the next page to request. It starts at 1, is reset by show and advances only
	 * after a non-empty page. loadGeneration changes on every show and tags each request.
	 */
	int communityId,pageNumber=1,houseType,loadGeneration;
	private Context context;
	ImageView closeButton;
	String apiUrl;
	public HandHouseListPopup(Context context,int houseType) {
		this.context = context;
		this.houseType = houseType;
		if (houseType == 3) {
			this.apiUrl = HttpConfig.HOST_API_RENT_HOUSE_LIST;
		} else {
			this.apiUrl = HttpConfig.HOST_API_HAND_HOUSE_LIST;
		}		
		initView();
	}

	public void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.pop_map_handhouse_list, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		
		totalCountText = (TextView)view.findViewById(R.id.text_total);
		communityNameView = (TextView)view.findViewById(R.id.xq_name);
		communityAddressView = (TextView)view.findViewById(R.id.xq_adress);
		
		closeButton = (ImageView)view.findViewById(R.id.but_dismiss);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		houseListView = (PullToRefreshListView)view.findViewById(R.id.house_list);
		houseListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// The row is read through the list view's own adapter, so the position is resolved
				// by whatever adapter the list view exposes rather than used as a raw index into
				// houseList.
				HandHouseListObject theObject = (HandHouseListObject)parent.getAdapter().getItem(position);
				Intent intent = null;
				if (houseType == 3) {
					intent = new Intent(context,RentHouseDetailActivity.class);
				} else {
					intent = new Intent(context,HandHouseDetailActivity.class);
				}
				
				Bundle bundle = new Bundle();
				// The detail screen receives only the house id, under the key "id".
				bundle.putInt("id", theObject.getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		houseListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling loads the next page and appends it; it neither clears the list nor
				// resets pageNumber.
				loadHouseList();
			}
		});
		
		// The adapter holds the same houseList instance, so rows added in onSuccess appear once
		// updateAdapter calls notifyDataSetChanged. Only houseType 3 passes the extra argument 1.
		if (houseType == 3) {
			adapter = new HandHouseListAdapter(context,houseList,1);
		} else {
			adapter = new HandHouseListAdapter(context,houseList);
		}
		
		houseListView.setAdapter(adapter);
		
		popupWindow.setAnimationStyle(R.style.popwindow_bottom_anim_style);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		
	}
	
	/**
	 * This must be called before show, because every request reads pcd's four filter maps and
	 * sends communityId as xqId.
	 */
	public void setConditions(int communityId,PopupConditionRecord pcd) {
		// pcd is kept by reference, so later edits to its maps change what the next page request
		// sends.
		this.communityId = communityId;
		conditionRecord = pcd;
	}
	
	public void show(View view) {
		// Only the count and the name come from setCommunityInfo; the address view is filled later
		// from the first loaded house.
		totalCountText.setText(totalText);
		communityNameView.setText(communityName);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The reset happens before the request so pages stay consistent. For example, if page 2
		// from a previous show is still in flight, loadGeneration goes from 1 to 2; that reply
		// carries 1 and is ignored, and the fresh page 1 fills the cleared list.
		pageNumber = 1;
		++loadGeneration;
		houseList.clear();
		loadHouseList();
	}
	
	public void setCommunityInfo(String totalText,String communityName,String communityAddress) {
		this.totalText = totalText;
		this.communityName = communityName;
		this.communityAddress = communityAddress;
	}
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public void loadHouseList() {
		RequestParams params = new RequestParams();
		// Parameters are rebuilt on every call from the current city, the four filter maps, the
		// community id and the current page.
		params.put("siteId", MyApp.LocationCity.getId());
		for (Map.Entry<String, String> entry : conditionRecord.result_area.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, String> entry : conditionRecord.result_price.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}		
		for (Map.Entry<String, String> entry : conditionRecord.result_preferential.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, String> entry : conditionRecord.result_more.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		params.put("xqId", communityId);
		params.put("page", pageNumber);
		params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
		params.put("status", 1);
		// Captured per request so onSuccess can compare it with the value that is current when the
		// reply arrives.
		final int generation = loadGeneration;
		MyApp.httpclient.get(apiUrl, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// pageNumber is left unchanged on failure, so the next pull retries the same page.
				ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// A reply from before the latest show is dropped so that it cannot append old rows
				// to the new list.
				if (generation != loadGeneration) {
					return;
				}
				try {
					if (response.getString("status").equals("1") && !response.getJSONObject("data").isNull("list")) {
						JSONArray list = response.getJSONObject("data").getJSONArray("list");
						for (int i = 0; i < list.length(); ++i) {
							HandHouseListObject houseObject = MyApp.gson.fromJson(list.opt(i).toString(),HandHouseListObject.class);
							houseList.add(houseObject);
						}
						// An empty page leaves pageNumber unchanged. With two full pages loaded,
						// page 3 returns nothing, pageNumber stays 3 and the next pull asks for
						// page 3 again.
						if (list.length() == 0) {
							ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
						} else {
							++pageNumber;
						}
						updateAdapter();
					} else if (response.getString("status").equals("1") && response.getJSONObject("data").isNull("list")) {
						ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e) {
					// Rows parsed before an exception stay in houseList, but in that case the
					// adapter is not notified.
					Log.e("carouse", e.toString());
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, including stale replies, so the refresh indicator
				// stops after every request.
				houseListView.onRefreshComplete();
			}
			
		});
	}
	
	public void updateAdapter() {
		// The address shown is the first house's xqAddress; with an empty list the view keeps its
		// previous text.
		if (this.houseList!=null && this.houseList.size()>0) {
			communityAddressView.setText(this.houseList.get(0).getXqAddress());
		}
		adapter.notifyDataSetChanged();
	}
	
}
