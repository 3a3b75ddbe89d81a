/*
 * Shows new-house listings as markers on a Baidu map and reloads them from the server whenever the
 * visible area, the search keyword or a filter changes. onCreate wires the views, map callbacks
 * and filter popups, then fetches the filter categories. Once the map loads, moveToCity geocodes
 * the city and pans to it, and loadVisibleHouses turns the screen corners into coordinates for
 * loadHouses. State shared across these steps: conditions (the filter categories by position),
 * conditionRecord (the chosen filter parameters), searchKeyword, and houses, the list the latest
 * response filled. Tapping a marker opens the listing detail, or zooms in on an area.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixrolin.program.MapActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.SearchRecordMapAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PopupCallbacks.ConditionSetListener;
import com.ixrolin.program.common.ConditionPopup;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.common.AreaConditionPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.AreaInfo;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.NewHouseMapObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a Runnable, run rebuilds the project markers from houses off the UI path and hands them to
 * overlayHandler to draw; runner holds this instance.
 */
public class MapNewHouseActivity extends MapActivity implements View.OnClickListener,Runnable{
	
	Context							context;
	
	Button 							searchButton;
	EditText						searchEdit;
	NoScrollListView				recordList;
	RelativeLayout					clearLayout;
	RelativeLayout					mapLayout;
	TextView						searchText;
	
	BaiduMap 						baiduMap;
	
	
	LinearLayout 					backButton;
	RelativeLayout					toolbarButton;
	LinearLayout					searchEntry;
	LinearLayout					searchEditLayout;
	LinearLayout					backSearchButton;
	ScrollView						recordScroll;
	/**
	 * Set true when a house request starts and false when it finishes, whether it succeeded or
	 * failed.
	 */
	boolean							loading								= false;
	/**
	 * Compared with the level the server returns, not the map's own zoom. A level of 14 or more
	 * draws one marker per project; 13.5 draws area summary markers.
	 */
	final int						newHouseZoomLevel					= 14;
	
	AreaConditionPopup				areaPopup;
	PriceConditionPopup				pricePopup;
	PreferentialConditionPopup		typePopup;
	ConditionPopup					morePopup;
	
	RelativeLayout					areaLayout;
	RelativeLayout					typeLayout;
	RelativeLayout					priceLayout;
	RelativeLayout					moreLayout;
	
	ImageView						areaImg;
	TextView						areaText;
	ImageView						typeImg;
	TextView						typeText;
	ImageView						priceImg;
	TextView						priceText;
	ImageView						moreImg;
	TextView						moreText;
	
	/**
	 * Filter categories in fixed positions: 0 area, 1 price, 2 type, 3 more. It stays null until
	 * loadConditions succeeds, and every popup click checks for that.
	 */
	List<ConditionObject>				conditions;
		
	List<AreaInfo>					areas								= new ArrayList<AreaInfo>();
	
	SearchRecordMapAdapter			recordAdapter;
	/**
	 * Newest first. The search button adds a word only if it is not already present.
	 */
	List<String>					searchRecords									 = new ArrayList<String>();
	String							searchKeyword;
	
	/**
	 * Cleared at the start of each load and filled only by the response whose request id is still
	 * current.
	 */
	List<NewHouseMapObject> 		houses											 = new ArrayList<NewHouseMapObject>();
	
	private List<Marker> 		 	markers    										= new ArrayList<Marker>();
	// Incremented by every loadHouses call so only the latest response adds markers
	private int						loadRequestId							= 0;
	
	/**
	 * Key/value maps per filter group that loadHouses copies into the request. Each popup's
	 * listener replaces the whole object with the record it returns.
	 */
	private PopupConditionRecord	conditionRecord;
	
	/**
	 * Zoom used when centering on the whole city; an area filter uses 15 instead.
	 */
	float							defaultZoom											= 12.5f;
	
	/**
	 * Filled by run and drawn in one batch by overlayHandler.
	 */
	List<OverlayOptions>			overlays											= new ArrayList<OverlayOptions>();
	Runnable						runner;
	/**
	 * Created with no explicit Looper during activity construction, so it handles messages on the
	 * main thread. Message 1 wipes every overlay and then adds all of overlays, which keeps map
	 * changes on the UI thread.
	 */
	Handler							overlayHandler										= new Handler() {
																							public void handleMessage(Message msg) {
																								switch (msg.what) {
																									case 1:
																										baiduMap.clear();
																										baiduMap.addOverlays(overlays);
																										break;
																								}
																								super.handleMessage(msg);
																							}
																						};
	/**
	 * 绘制区域覆盖物
	 */
	private OverlayOptions areaMarkerOptions(NewHouseMapObject houseItem){
        // Renders the area name and its listing count into a view, then turns that view into a
        // bitmap icon, because markers take images, not live views.
        View view = LayoutInflater.from(context).inflate(R.layout.view_map_marker_area, null);
        TextView areaText = (TextView)view.findViewById(R.id.area_name);
        TextView countText = (TextView)view.findViewById(R.id.house_count);
        areaText.setText(houseItem.getName());
        countText.setText(houseItem.getStat() + "");
        
        // The bitmap is captured from the view as it stands now, so the texts must be set first.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        
        Bundle bundle = new Bundle();
        // maptype 1 tells the marker click listener to zoom in rather than open a detail page.
        bundle.putInt("maptype",1);
        
        // Coordinates arrive as strings; a non-numeric or null value throws here, and loadHouses'
        // catch then stops drawing the rest of the list.
        LatLng location = new LatLng(Double.parseDouble(houseItem.getLat()),Double.parseDouble(houseItem.getLng()));
        
        OverlayOptions option = new MarkerOptions()
	    .position(location)  // 必传参数
	    .icon(bitmapDescriptor)  // 必传参数
	    .title(houseItem.getName())
	    .anchor(0.5f, 0.5f)
	    .zIndex(9).extraInfo(bundle);
        
        return option;
	}
	
	
	/**
	 * 绘制房源覆盖物
	 */
	private OverlayOptions houseMarkerOptions(NewHouseMapObject houseItem){
        // Builds a project marker labelled with the name over either the price with its unit or an
        // undetermined-price text.
        View view = getLayoutInflater().inflate(R.layout.view_map_marker_newhouse, null);
        TextView priceText = (TextView)view.findViewById(R.id.marker_name);
        // Price is truncated with intValue, so a null price, 0, or 0.5 all show the undetermined
        // text, while 1.2 shows the price.
        if(houseItem.getPrice()!=null && houseItem.getPrice().intValue() > 0 ){
        	priceText.setText(houseItem.getName() + "\n" + houseItem.getPrice() + context.getResources().getString(R.string.unit_price_centiare));
        } else{
        	priceText.setText(houseItem.getName() + "\n" + context.getResources().getString(R.string.unit_price_undetermined));
        }
        
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        
        Bundle bundle = new Bundle();
        // maptype 2 plus the project id lets a tap open NewHouseDetailActivity for that project.
        bundle.putInt("maptype",2);
        bundle.putInt("lpid", houseItem.getId());
        
        LatLng location = new LatLng(Double.parseDouble(houseItem.getLat()),Double.parseDouble(houseItem.getLng()));
        
        OverlayOptions option = new MarkerOptions()
	    .position(location)  // 必传参数
	    .icon(bitmapDescriptor)  // 必传参数
	    .title(houseItem.getName())
	    .zIndex(9).extraInfo(bundle);
        
        return option;
	}
	
	/**
	 * 获取地图上的房屋列表
	 */
	public void loadHouses(String searchKey,LatLng NE,LatLng SW){
		// The list and the map are cleared before the request is sent, so old markers vanish even
		// if the call fails.
		houses.clear();
		final int requestId = ++loadRequestId;
		
		baiduMap.clear();
		
		RequestParams	params					=			new RequestParams();
		if(searchKey != null && !searchKey.equals("")){
			params.put("searchKey", searchKey);
		}
        
        // Every filter group's pairs go into the query, which relies on initPopups having created
        // conditionRecord first.
        for(Map.Entry<String, String> item:conditionRecord.result_area.entrySet()){
        	params.put(item.getKey(), item.getValue());
        }
        
        for(Map.Entry<String, String> item:conditionRecord.result_price.entrySet()){
        	params.put(item.getKey(), item.getValue());
        }
        
        for(Map.Entry<String, String> item:conditionRecord.result_preferential.entrySet()){
        	params.put(item.getKey(), item.getValue());
        }
        
        for(Map.Entry<String, String> item:conditionRecord.result_more.entrySet()){
        	params.put(item.getKey(), item.getValue());
        }
        
	 	
	 	//获取屏幕东北角和西南角的经纬度
	 	params.put("lng1", NE.longitude);
	 	params.put("lat1", NE.latitude);
	 	params.put("lng2", SW.longitude);
	 	params.put("lat2", SW.latitude);
	 	
		// The current zoom goes to the server, and the server sends back the level that decides
		// the marker style.
		params.put("level", baiduMap.getMapStatus().zoom);
		
		// Scopes the query to the city the app is set to.
		params.put("siteId",  MyApp.LocationCity.getId());
		
		MyApp.httpclient.get(HttpConfig.HOST_API_MAP_NEW_HOUSE_LIST, params, new JsonResponseHandler(){
			@Override
			public void onStart() {
				loading = true;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Drops a response once a newer loadHouses call has started, so panning quickly
				// never mixes markers from two viewports.
				if (requestId != loadRequestId) {
					return;
				}
				try {
					// Only status "1" is treated as success; any other status leaves the map empty
					// without a message.
					if(response.getString("status").equals("1")){
						JSONArray houseArray = response.getJSONObject("data").getJSONArray("list");
						double level = response.getJSONObject("data").getDouble("level");
						
						for(int i=0;i<houseArray.length();i++){
							// Each array element is turned back into JSON text and parsed by Gson.
							// The response's level is stored on every item.
							NewHouseMapObject houseItem = MyApp.gson.fromJson(houseArray.opt(i).toString(), NewHouseMapObject.class);
							houseItem.setZoom_level(level);
							houses.add(houseItem);
							
							if(level >= newHouseZoomLevel){
								baiduMap.addOverlay(houseMarkerOptions(houseItem));
							}else{
								baiduMap.addOverlay(areaMarkerOptions(houseItem));
							}
						}
						
						// An empty list still clears the map and tells the user nothing matched.
						if(houseArray.length() == 0){
							ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
						}
						
					}
				} catch (Exception e) {}
			}
			
			@Override
			public void onFailure() {
				ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
			}
			
			@Override
			public void onFinish() {
				loading = false;
			}
			
		});
	}
	
	/**
	 * 地图定位到城市
	 */
	public void moveToCity(String city,String position,final float ZoomLevel){
		try{
			// Each call uses its own geocoder, which is destroyed on its first result.
			final GeoCoder geoCoder			=		GeoCoder.newInstance();
			GeoCodeOption geoOption		=		new GeoCodeOption();
			// Looks up the address within the given city; refreshHouses passes either the city
			// name or an area label.
			geoOption.city(city);
			geoOption.address(position);
			geoCoder.geocode(geoOption);
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					geoCoder.destroy();
					// If no location is found, the map stays where it was and no houses are
					// loaded.
					if(result == null || result.getLocation() == null){
						return;
					}
					// ZoomLevel must be final so this callback can read it. After panning, the
					// houses for the new view are loaded.
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), ZoomLevel);
					baiduMap.setMapStatus(msu);
					loadVisibleHouses();
				}
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					
				}
			});
		}catch(Exception e){}
	}
	
	/**
	 * 清除地图覆盖房屋覆盖物
	 */
	public void clearMap(){
		baiduMap.clear();
		markers.clear();
	}
	
	/**
	 * 关闭地图上的所有浮层
	 */
	public void dismissPopups(){
		// The "more" popup is closed through dismissPopup rather than dismiss.
		areaPopup.dismiss();
		pricePopup.dismiss();
		typePopup.dismiss();
		morePopup.dismissPopup();
	}
	
	/**
	 * 显示搜索历史记录
	 **/
	public void showSearchRecords(){
		// Reloads history from storage and builds a new adapter each time, so the list shows what
		// was last saved.
		searchRecords 			= 		 	LocalStorage.getSearchRecordMapNew(context);
		if(searchRecords != null && searchRecords.size() > 0){
			recordScroll.setVisibility(View.VISIBLE);
			recordAdapter		=		new SearchRecordMapAdapter(context, searchRecords);
			recordList.setAdapter(recordAdapter);
		}else{
			// Hides the history panel when storage returns null or an empty list.
			recordScroll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定筛选条件视图
	 */
	public void bindConditionViews(){
		// Must run before loadConditions' response arrives, because updateConditionLabels writes
		// into these text views.
		areaLayout					=			(RelativeLayout)findViewById(R.id.area_layout);
		areaLayout.setOnClickListener(this);
		typeLayout					=			(RelativeLayout)findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		priceLayout					=			(RelativeLayout)findViewById(R.id.price_layout);
		priceLayout.setOnClickListener(this);
		moreLayout					=			(RelativeLayout)findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);
		
		areaImg						=			(ImageView)findViewById(R.id.area_img);
		areaText					=			(TextView)findViewById(R.id.area_text);
		typeImg						=			(ImageView)findViewById(R.id.type_img);
		typeText					=			(TextView)findViewById(R.id.type_text);
		priceImg					=			(ImageView)findViewById(R.id.price_img);
		priceText					=			(TextView)findViewById(R.id.price_text);
		moreImg						=			(ImageView)findViewById(R.id.more_img);
		moreText					=			(TextView)findViewById(R.id.more_text);
	}
	
	/**
	 * 更新筛选条件名称
	 */
	public void updateConditionLabels(){
		// Needs at least four categories in the fixed order. Fewer throw, and the catch in
		// loadConditions swallows it, leaving the labels unchanged.
		areaText.setText(conditions.get(0).getName());
		priceText.setText(conditions.get(1).getName());
		typeText.setText(conditions.get(2).getName());
		moreText.setText(conditions.get(3).getName());
	}
	
	/**
	 * 初始化筛选条件浮层
	 */
	public void initPopups(){
		// Starts with an empty record, so the first loads send no filter parameters.
		conditionRecord			=				new PopupConditionRecord();
		
		areaPopup					=				new AreaConditionPopup(this);
		areaPopup.setListener(new ConditionSetListener(){
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				// An empty selection text puts back the category's default name. conditions is
				// non-null here because a popup is only shown after conditions loaded.
				if(record.text.equals("")){
					areaText.setText(conditions.get(0).getName());
				}else{
					areaText.setText(record.text);
				}
				
				// Adopts the popup's record wholesale, then clears the map and re-centers, which
				// reloads houses with the new filters.
				conditionRecord			=		record;
				baiduMap.clear();
				markers.clear();
				refreshHouses();
			}
		});
		
		pricePopup				=				new PriceConditionPopup(this);
		pricePopup.setListener(new ConditionSetListener(){
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if(record.text.equals("")){
					priceText.setText(conditions.get(1).getName());
				}else{
					priceText.setText(record.text);
				}
				
				conditionRecord			=		record;
				baiduMap.clear();
				markers.clear();
				refreshHouses();
			}
		});
		
		typePopup				=				new PreferentialConditionPopup(this);
		typePopup.setListener(new ConditionSetListener(){
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if(record.text.equals("")){
					typeText.setText(conditions.get(2).getName());
				}else{
					typeText.setText(record.text);
				}
				conditionRecord			=		record;
				baiduMap.clear();
				markers.clear();
				refreshHouses();
			}
		});
		
		morePopup					=				new ConditionPopup(this);
        // Unlike the other three filters, this one does not change its label.
        morePopup.setConditionSetListener(new ConditionSetListener(){
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				conditionRecord			=		record;
				baiduMap.clear();
				markers.clear();
				refreshHouses();
			}});
	}
	
	/**
	 * 地图重定位到城市以刷新房源列表
	 */
	public void refreshHouses(){
		// position only marks whether the area filter holds a regionId. If it does, the map
		// centers on the area label's text at zoom 15; otherwise on the city at defaultZoom.
		// Example: picking a district adds regionId, so its name is geocoded inside the city.
		houses.clear();
		
		String position				=			"";
        for(Map.Entry<String, String> item:conditionRecord.result_area.entrySet()){
        	if(item.getKey().equals("regionId")){
        		position			=			areaText.getText().toString();
        	}
        }
        
        if(!position.equals("")){
        	moveToCity(MyApp.LocationCity.getName(),areaText.getText().toString(),15);
        }else{
        	moveToCity(MyApp.LocationCity.getName(),MyApp.LocationCity.getName(),defaultZoom);
        }
	}
	
	/**
	 * 加载筛选条件
	 */
	public void loadConditions(){
		// A failed request is ignored, so conditions stays null and tapping a filter does nothing.
		RequestParams params				= 	new RequestParams();
		params.put("siteId",  MyApp.LocationCity.getId());
		MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS, params, new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(response.getString("status").equals("1")){
						// A new list replaces the old one, and the labels update only after every
						// item has parsed.
						conditions				=		new ArrayList<ConditionObject>();
						JSONArray conditionList	=		response.getJSONArray("data");
						for(int i=0;i<conditionList.length();i++){
							ConditionObject conditionItem = MyApp.gson.fromJson(conditionList.opt(i).toString(), ConditionObject.class);
							conditions.add(conditionItem);
						}
						
						updateConditionLabels();
					}
				} catch (Exception e) {}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				finish();
				break;
			case R.id.but_search:
				// An empty search clears the keyword and reloads the current view without it.
				// Example: history [a, b]; searching b keeps [a, b], while searching c gives [c,
				// a, b].
				String searchWord = searchEdit.getText().toString();
				if(searchWord.equals("")){
					searchKeyword			=			"";
					searchText.setText("");
					
					searchEditLayout.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					clearMap();
					// Bounds come from the map's current status, so the reload covers exactly the
					// visible region.
					loadHouses(searchKeyword,baiduMap.getMapStatus().bound.northeast,baiduMap.getMapStatus().bound.southwest);
					
				}else{
					boolean found = false;
					for(int i=0;i<searchRecords.size();i++){
						if(searchRecords.get(i).equals(searchWord)){
							found = true;
							break;
						}
					}
					
					if(!found){
						searchRecords.add(0, searchWord);
					}
					
					// History is saved and then reread by showSearchRecords, so the panel reflects
					// the stored list.
					LocalStorage.saveSearchRecordMapNew(context, searchRecords);
					
					showSearchRecords();
										
					searchEditLayout.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					
					clearMap();
					searchKeyword			=			searchWord;
					
					if(searchKeyword != null && !searchKeyword.equals("")){
						searchText.setText(searchKeyword);
					}else{
						searchText.setText("");
					}
					loadHouses(searchWord,baiduMap.getMapStatus().bound.northeast,baiduMap.getMapStatus().bound.southwest);
				}
				break;
			case R.id.layout_clear:
				// Clears the shared list, saves it as empty, and hides the panel.
				searchRecords.clear();
				LocalStorage.saveSearchRecordMapNew(context, searchRecords);
				
				recordScroll.setVisibility(View.GONE);
				recordAdapter.notifyDataSetChanged();
				break;
			case R.id.area_layout:
				// Each filter button toggles its own popup and first closes the others, so at most
				// one is open.
				if(areaPopup.isShowing()){
					areaPopup.dismiss();
				}else{
					if(pricePopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()){
						pricePopup.dismiss();
						typePopup.dismiss();
						morePopup.dismissPopup();
					}
					
					// Opens only once category 0 has options. The popup gets the current record so
					// it can show the current choices, and the label turns to the selected color.
					if(conditions != null && conditions.size() > 0 && conditions.get(0).getList()!=null && conditions.get(0).getList().size() > 0){
						areaPopup.setRecord(conditionRecord);
						areaPopup.setItems(conditions.get(0).getList(),1);
						areaPopup.show(v);
						areaText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.price_layout:
				if(pricePopup.isShowing()){
					pricePopup.dismiss();
				}else{
					if(areaPopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()){
						areaPopup.dismiss();
						typePopup.dismiss();
						morePopup.dismissPopup();
					}
					
					if(conditions != null && conditions.size() > 0 && conditions.get(1).getList()!=null && conditions.get(1).getList().size() > 0){
						pricePopup.setRecord(conditionRecord);
						// The price popup also gets the category's key1 along with its options.
						pricePopup.setConditions(conditions.get(1).getList(),conditions.get(1).getKey1());
						pricePopup.show(v);
						priceText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
					
				}
				break;
			case R.id.type_layout:
				if(typePopup.isShowing()){
					typePopup.dismiss();
				}else{
					if(areaPopup.isShowing() || pricePopup.isShowing() || morePopup.isShowing()){
						areaPopup.dismiss();
						pricePopup.dismiss();
						morePopup.dismissPopup();
					}
					
					if(conditions != null && conditions.size() > 0 && conditions.get(2).getList()!=null && conditions.get(2).getList().size() > 0){
						typePopup.setRecord(conditionRecord);
						typePopup.setConditions(conditions.get(2).getList(),conditions.get(2).getKey1());
						typePopup.show(v);
						typeText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.more_layout:
				if(morePopup.isShowing()){
					morePopup.dismissPopup();
				}else{
					if(areaPopup.isShowing() || pricePopup.isShowing() || typePopup.isShowing()){
						areaPopup.dismiss();
						pricePopup.dismiss();
						typePopup.dismiss();
					}
					
					if(conditions != null && conditions.size() > 0 && conditions.get(3).getList()!=null && conditions.get(3).getList().size() > 0){
						morePopup.setCondition(conditionRecord);
						morePopup.setConditionList(conditions.get(3).getList());
						morePopup.showPopup(v);
						moreText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.image_back_search:
				// Leaves the search panel without changing the keyword or reloading.
				searchEditLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				break;

			case R.id.toolbar_layout_but:
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_newhouse);
		
		context					=			this;
		
		backButton				=			(LinearLayout)findViewById(R.id.image_back);
		backButton.setOnClickListener(this);
		
		backSearchButton		=			(LinearLayout)findViewById(R.id.image_back_search);
		backSearchButton.setOnClickListener(this);
		
		recordScroll			=			(ScrollView)findViewById(R.id.scrollview);
		
		searchButton			=			(Button)findViewById(R.id.but_search);
		searchButton.setOnClickListener(this);
		
		searchEdit				=			(EditText)findViewById(R.id.edit_search);
		
		recordList				=			(NoScrollListView)findViewById(R.id.record_list);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a history entry searches for it directly, without reordering or saving
				// the history.
				searchEditLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				clearMap();
				
				searchKeyword			=			searchRecords.get(position);
				
				if(searchKeyword != null && !searchKeyword.equals("")){
					searchText.setText(searchKeyword);
				}else{
					searchText.setText("");
				}
				
				loadHouses(searchRecords.get(position),baiduMap.getMapStatus().bound.northeast,baiduMap.getMapStatus().bound.southwest);
			}
		});
		
		clearLayout				=			(RelativeLayout)findViewById(R.id.layout_clear);
		clearLayout.setOnClickListener(this);
		
		mapLayout				=			(RelativeLayout)findViewById(R.id.layout_map);
		
		searchEditLayout		=			(LinearLayout)findViewById(R.id.layout_search_edit);
		
		toolbarButton			=			(RelativeLayout)findViewById(R.id.toolbar_layout_but);
		toolbarButton.setOnClickListener(this);
		
		searchEntry				=			(LinearLayout)findViewById(R.id.layout_search);
		// Opening search closes any filter popup and hides the map behind the search panel.
		searchEntry.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissPopups();
				searchEditLayout.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.INVISIBLE);
			}});
		
		searchText				=			(TextView)findViewById(R.id.text_search);
		
		mMapView 				= 			(MapView)findViewById(R.id.newhouse_map);
		
		mMapView.removeViewAt(1);
		mMapView.showZoomControls(false);
		
		baiduMap				=			mMapView.getMap();
	    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
	        @Override
	        public void onMapLoaded() {
	        	// The first centering waits until the map has loaded, so the projection used by
	        	// loadVisibleHouses is ready.
	        	moveToCity(MyApp.LocationCity.getName(),MyApp.LocationCity.getName(),defaultZoom);
	        }
	    });
	    
	    baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
		    public void onMapStatusChangeStart(MapStatus status) {}
		    public void onMapStatusChange(MapStatus status) {}
		    // Every finished pan or zoom reloads the houses for the new bounds with the current
		    // keyword.
		    public void onMapStatusChangeFinish(MapStatus status) {
		    	loadHouses(searchKeyword,status.bound.northeast,status.bound.southwest);
		    } 
		});
	    
	    //点击房源打开详情，点击区域放大地图
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() { 
	        public boolean onMarkerClick(Marker marker) { 
	        	Bundle bundle = marker.getExtraInfo();
	        	
	        	// Project markers open the detail page. Any other marker (area, maptype 1) zooms
	        	// in one level centered on it, and the zoom change then triggers a reload.
	        	if(bundle.getInt("maptype") == 2){
	        		int lpid = bundle.getInt("lpid");
	        		
	        		Intent intent = new Intent();
					intent.setClass(context, NewHouseDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("lpid", lpid);
					intent.putExtras(mBundle);
					startActivity(intent);
	        	}else{
	        		MapStatusUpdate msu	=		MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), baiduMap.getMapStatus().zoom+1);
	        		baiduMap.setMapStatus(msu);
	        	}
	        	
	            return false; 
	        } 
	    }); 
	    
		runner			=				this;
	    
	    // Setup order matters: the filter views are bound and the popups created before the
	    // conditions request can answer.
	    showSearchRecords();
	    
	    bindConditionViews();
	    
	    initPopups();
	    
	    loadConditions();
	}
	
	/**
	 * 获取可见范围内的房屋列表
	 */
	public void loadVisibleHouses(){
		//获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		// Uses the full display size, not the map view's size. On a 1080x1920 screen the corners
		// are (1080, 0) for the northeast and (0, 1920) for the southwest.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		//获取屏幕高度
		int screenHeight = dm.heightPixels;
		
		//屏幕右上角和左下角
		Point pntNE = new Point();
		Point pntSW = new Point();
		pntNE.x = screenWidth;
		pntNE.y = 0;
		
		pntSW.x = 0;
		pntSW.y = screenHeight;

		//地理坐标系
		Projection projection = baiduMap.getProjection();
		// Converts those pixels to coordinates through the map's current projection, which is why
		// this runs after setMapStatus.
		LatLng pt_NE = projection.fromScreenLocation(pntNE);
		LatLng pt_SW = projection.fromScreenLocation(pntSW);
		loadHouses(searchKeyword, pt_NE, pt_SW);
	}
	
	@Override
	public void run() {
		// Always builds project-style markers for every loaded house, whatever the level, and
		// rebuilds overlays from scratch.
		overlays.clear();
		if(houses!=null && houses.size() > 0){
			for(int i=0;i<houses.size();i++){
				overlays.add(houseMarkerOptions(houses.get(i)));
			}
		}
		
		// Drawing goes through the handler so the map is touched only on the main thread.
		Message msg		=			new Message();
		msg.what		=			1;
		overlayHandler.sendMessage(msg);
	}
}
