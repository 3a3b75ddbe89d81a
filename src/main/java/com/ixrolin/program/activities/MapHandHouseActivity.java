/*
 * Shows second-hand housing communities as labelled markers on a Baidu map for the current city,
 * with keyword search, saved search history and four filter popups. Every search path ends in
 * searchHouses, which builds a request from the keyword, the shared conditionRecord filters and
 * the map bounds, then clears the map and adds one marker per returned community. Geocoding in
 * moveToAddress recentres the map and then searches the visible area. Tapping a marker at zoom 16
 * or more opens a detail popup and slides the top bar away; at lower zoom it zooms in one level
 * and searches again. The two boolean flags stop the camera moves made by the detail popup from
 * triggering another search.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixrolin.program.MapActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.SearchRecordMapAdapter;
import com.ixrolin.program.common.AreaConditionPopup;
import com.ixrolin.program.common.ConditionPopup;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.common.popupwindow.HandHouseListPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.HandHouseMapObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapHandHouseActivity extends MapActivity implements View.OnClickListener{
	Context context;
	LinearLayout topLayout;
	BaiduMap baiduMap;
	LinearLayout backLayout;
	LinearLayout backSearchLayout;
	ScrollView recordScrollView;
	Button searchButton;
	EditText searchEdit;
	NoScrollListView recordList;
	RelativeLayout clearLayout;
	RelativeLayout mapLayout;
	LinearLayout searchEditLayout;
	RelativeLayout toolbarLayout;
	LinearLayout searchLayout;
	
	SearchRecordMapAdapter searchRecordAdapter;
	
	/**
	 * Starts as an empty list and is replaced by the stored list in showSearchHistory. The history
	 * item click and the search button both read it, so its order is the order shown in the record
	 * list.
	 */
	List<String> searchHistory = new ArrayList<>();
	/**
	 * Cleared at the start of each search and refilled from the latest accepted response, in the
	 * same order as the markers added.
	 */
	List<HandHouseMapObject> houses = new ArrayList<HandHouseMapObject>();
	Marker selectedMarker; // 当前被选中的 Marker
	LatLng previousCenter; // 打开详情窗之前的地图中心点
	/* 条件筛选所需要的视图 */
	RelativeLayout areaLayout; // 区域筛选按钮容器
	RelativeLayout typeLayout; // 类型筛选按钮容器
	RelativeLayout priceLayout; // 价格筛选按钮容器
	RelativeLayout moreLayout; // 更多筛选按钮容器
	ImageView areaImg; // 区域筛选按钮的图片
	TextView areaText; // 区域筛选按钮的文字
	ImageView typeImg; // 类型筛选按钮的图片
	TextView typeText; // 类型筛选按钮的文字
	ImageView priceImg; // 价格筛选按钮的图片
	TextView priceText; // 价格筛选按钮的文字
	ImageView moreImg; // 更多筛选按钮的图片
	TextView moreText; // 更多筛选按钮的文字
	private AnimatorSet showTopAnimator;
	private AnimatorSet hideTopAnimator;
	
	HandHouseListPopup infoPopup;
	List<ConditionObject> conditions;
	private PopupConditionRecord conditionRecord; // 条件记录
	AreaConditionPopup areaPopup; // 区域筛选弹出窗
	PriceConditionPopup pricePopup; //价格筛选弹出窗
	PreferentialConditionPopup typePopup; //优惠类型弹出窗
	ConditionPopup morePopup; // 更多筛选弹出窗
	TextView searchText;
	/**
	 * Current keyword sent as searchKey. An empty string or null leaves the parameter out, so the
	 * search is by filters and bounds only.
	 */
	String searchKey;
	private List<Marker> markers = new ArrayList<Marker>();
	// Incremented by every searchHouses call so only the latest response adds markers
	private int loadRequestId = 0;
	float zoomLevel = 12.5f; // 默认缩放级别为 12.5
	/**
	 * Set after a marker tap re-centres the map, so the next onMapStatusChangeFinish is skipped
	 * instead of dismissing the popup it just opened.
	 */
	boolean suppressStatusChange = false;
	/**
	 * Set when the detail popup closes and pans back to previousCenter, so the finish event from
	 * that pan does not start a new search.
	 */
	boolean popupDismissed = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_newhouse);
		this.context = this;
		
		// Created before the map view is looked up. The dismiss listener below reads baiduMap only
		// when it runs, and by then onCreate has assigned it.
		infoPopup = new HandHouseListPopup(context, 2);
		infoPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				popupDismissed = true;
				showTopLayout();
				// Returns the camera to the centre saved before offsetLatLng moved it, undoing the
				// shift made to show the popup.
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(previousCenter));
			}

		});
		
		topLayout = (LinearLayout) findViewById(R.id.layout_top);
		searchText = (TextView) findViewById(R.id.text_search);
		backLayout = (LinearLayout)findViewById(R.id.image_back);
		backLayout.setOnClickListener(this);
		backSearchLayout = (LinearLayout)findViewById(R.id.image_back_search);
		backSearchLayout.setOnClickListener(this);
		recordScrollView = (ScrollView)findViewById(R.id.scrollview);
		searchButton = (Button)findViewById(R.id.but_search);
		searchButton.setOnClickListener(this);
		searchEdit = (EditText)findViewById(R.id.edit_search);
		recordList = (NoScrollListView)findViewById(R.id.record_list);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				searchEditLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				clearMarkers();
				// Index into searchHistory, so the adapter must be built from this same list.
				// showSearchHistory keeps the two in step.
				searchKey = searchHistory.get(position);
				if (searchKey == null || searchKey.equals(""))
				{
					searchText.setText("");
				}
				else
				{
					searchText.setText(searchKey);
				}
				// Uses the current map bounds instead of geocoding, so a history search stays in
				// the area already on screen.
				searchHouses(searchHistory.get(position), baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
			}
		});
		clearLayout = (RelativeLayout)findViewById(R.id.layout_clear);
		clearLayout.setOnClickListener(this);
		mapLayout = (RelativeLayout)findViewById(R.id.layout_map);
		searchEditLayout = (LinearLayout)findViewById(R.id.layout_search_edit);
		toolbarLayout = (RelativeLayout)findViewById(R.id.toolbar_layout_but);
		toolbarLayout.setOnClickListener(this);
		
		searchLayout = (LinearLayout)findViewById(R.id.layout_search);
		searchLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Closes the filter and detail popups before the map is hidden behind the search
				// input.
				dismissAllPopups();
				searchEditLayout.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.INVISIBLE);
			}
		});
		
		mMapView = (MapView) findViewById(R.id.newhouse_map);
		mMapView.removeViewAt(1); // 移除地图视图中索引为 1 的子控件
		mMapView.showZoomControls(false);
		baiduMap = mMapView.getMap(); //获取地图实例
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){
			@Override
			public void onMapStatusChange(MapStatus status) { }

			@Override
			public void onMapStatusChangeFinish(MapStatus ms) {
				// One finish event clears both flags together. For example, if a marker tap sets
				// suppressStatusChange and the popup is then dismissed before that pan finishes,
				// both flags are true. The next finish resets both and performs no search.
				if (!suppressStatusChange && !popupDismissed) {
					infoPopup.dismiss();
					searchHouses(searchKey, ms.bound.northeast, ms.bound.southwest);
				} else {
					suppressStatusChange = false;
					popupDismissed = false;
				}
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {}
		});
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Geocodes the city name as both city and address, so the first view is centred on
				// the city at the default zoom of 12.5. That call then searches the visible area.
				moveToAddress(MyApp.LocationCity.getName(), MyApp.LocationCity.getName(), zoomLevel);
				// The animators read topLayout's measured height, which is only known after
				// layout, so they are built here. hideTopLayout and showTopLayout need them to
				// exist first.
				initAnimators();
			}

		});
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Zoom 16 is the threshold between opening a community's details and zooming
				// toward a marker cluster.
				if (baiduMap.getMapStatus().zoom >= 16) {
					// Saved before the pan so the dismiss listener can restore the view.
					previousCenter = getMapBounds().getCenter();
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(offsetLatLng(marker.getPosition())));
					// Only one marker is shown as selected. The previous one is rebuilt as
					// unselected from the HandHouseMapObject stored under "houseinfo" in its extra
					// info.
					if (selectedMarker != null && selectedMarker != marker) {
						// 把上一次选中的 Marker 变为未选中状态
						Bundle info = selectedMarker.getExtraInfo();
						selectedMarker.remove();
						HandHouseMapObject houseInfo = (HandHouseMapObject)info.getSerializable("houseinfo");
						baiduMap.addOverlay(buildMarkerOptions(houseInfo, false));
					}
					Bundle info = marker.getExtraInfo();
					marker.remove();
					HandHouseMapObject houseInfo = (HandHouseMapObject)info.getSerializable("houseinfo");
					// The tapped marker is removed and re-added, so selectedMarker holds the new
					// overlay, not the object passed into this callback.
					selectedMarker = (Marker)baiduMap.addOverlay(buildMarkerOptions(houseInfo, true));
					infoPopup.setConditions(houseInfo.getId(), conditionRecord);
					infoPopup.setCommunityInfo(houseInfo.getStat() + context.getResources().getString(R.string.unit_tao), houseInfo.getName(), houseInfo.getAddress());
					infoPopup.show(mapLayout);
					// The pan above reports its finish later, and this flag makes
					// onMapStatusChangeFinish skip it.
					suppressStatusChange = true;
					hideTopLayout();
				} else {
					// For example, a tap at zoom 14 centres on the marker at zoom 15. A second tap
					// reaches 16, and from then on taps open the popup.
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
							marker.getPosition(), baiduMap.getMapStatus().zoom + 1);
					baiduMap.setMapStatus(msu);
					// Searches with the bounds read right after setMapStatus, which are the new
					// view's bounds only if the SDK has applied the update by then.
					searchHouses(searchKey, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
				}
				return false;
			}
		});
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){

			@Override
			public void onMapClick(LatLng point) {
				infoPopup.dismiss();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		
		showSearchHistory();
		initConditionViews();
		initPopups();
		loadConditions();
	}
	
	/**
	 * 配置 Marker 的参数
	 * @param selected 是否处于选中状态（当前未使用）
	 */
	private MarkerOptions buildMarkerOptions(HandHouseMapObject building, boolean selected) {
		// 创建 Marker
		View markerView = LayoutInflater.from(context).inflate(R.layout.view_map_marker_handhouse, null);
		TextView markerName = (TextView)markerView.findViewById(R.id.marker_name);
		TextView markerTotal = (TextView)markerView.findViewById(R.id.marker_total);
		View maktDivider = markerView.findViewById(R.id.markter_divider);
		markerName.setText(building.getName());
		markerTotal.setText(building.getStat() + context.getResources().getString(R.string.unit_tao));	
		// The inflated view is turned into a bitmap, so later changes to markerView do not change
		// the icon on the map.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromView(markerView);
		Bundle info = new Bundle();
		// The "houseinfo" key must match the one read in the marker click handler, which casts it
		// back to HandHouseMapObject.
		info.putInt("maptype", 2);
		info.putSerializable("houseinfo", building);
		// Lat and lng arrive as strings. A value that does not parse throws NumberFormatException,
		// which the try block in searchHouses' onSuccess catches.
		LatLng location = new LatLng(Double.parseDouble(building.getLat()), Double.parseDouble(building.getLng()));
		return new MarkerOptions()
			.position(location)
			.icon(icon)
			.title(building.getName())
			.perspective(false)
			.zIndex(9)
			.extraInfo(info);
	}
	/**
	 * 将顶部的搜索栏滑出屏幕
	 */
	private void hideTopLayout() {
		// Runs showTopAnimator, which moves the bar from 0 up by its height. It only starts if
		// topLayout's current value from ViewHelper.getTranslationY is exactly 0 and the animator is idle, so
		// repeated taps do not restart it.
		if (ViewHelper.getTranslationY(topLayout) == 0f && !showTopAnimator.isRunning()) {
			showTopAnimator.start();
		}
	}
	/**
	 * 将顶部的搜索栏滑入屏幕
	 */
	private void showTopLayout() {
		// Runs hideTopAnimator, which brings the bar back down to 0. It only starts if the value
		// from ViewHelper.getTranslationY is below 0, meaning the bar has been moved up.
		if (ViewHelper.getTranslationY(topLayout) < 0f && !hideTopAnimator.isRunning()) {
			hideTopAnimator.start();
		}
	}
	
	/**
	 * Returns a latitude to centre the map on, so the marker appears one third down the screen
	 * instead of in the middle, leaving the lower part free for the popup.
	 */
	public LatLng offsetLatLng(LatLng latLng) {
		DisplayMetrics dm = new DisplayMetrics();
		MapHandHouseActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Point target = new Point();
		Point offset = new Point();
		// For example, on a 1080×1920 display the target pixel is (540, 640) and the screen centre
		// is (540, 960). The latitude gap between those two pixels at the current zoom is the
		// shift applied.
		target.x = screenWidth / 2;
		target.y = screenHeight / 3;
		offset.x = screenWidth / 2;
		offset.y = screenHeight / 2;
		Projection projection = baiduMap.getProjection();
		LatLng targetLatLng = projection.fromScreenLocation(target);
		LatLng offsetLatLng = projection.fromScreenLocation(offset);
		// Adds (centre latitude − one-third latitude), which is negative because higher rows map
		// to higher latitudes. The new centre therefore sits south of the marker, and the marker
		// shows at the one-third row. Longitude is unchanged, so only vertical position moves.
		LatLng result = new LatLng(
			latLng.latitude + offsetLatLng.latitude - targetLatLng.latitude,
			latLng.longitude
		);
		return result;
	}
	/**
	 * 调用 API 接口搜索楼盘
	 */
	public void searchHouses(String keyword, LatLng ne, LatLng sw) {
		houses.clear();
		// Each call takes a new id and the response handler compares it with loadRequestId. If A
		// and B overlap, A's late success is dropped and only B adds markers.
		final int requestId = ++loadRequestId;
		RequestParams params = new RequestParams();
		params.put("siteId", MyApp.LocationCity.getId());
		if (keyword != null && !keyword.equals("")) {
			params.put("searchKey", keyword);
		}
		// Filters from the area, price, preferential and more popups are all taken from the single
		// conditionRecord and sent as plain request parameters.
		Iterator<Entry<String, String>> it = conditionRecord.result_area.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			params.put(entry.getKey(), entry.getValue());
		}
		Iterator<Entry<String, String>> it2 = conditionRecord.result_price.entrySet().iterator();
		while (it2.hasNext()) {
			Entry<String, String> entry = it2.next();
			params.put(entry.getKey(), entry.getValue());
		}
		Iterator<Entry<String, String>> it3 = conditionRecord.result_preferential.entrySet().iterator();
		while (it3.hasNext()) {
			Entry<String, String> entry = it3.next();
			params.put(entry.getKey(), entry.getValue());
		}
		Iterator<Entry<String, String>> it4 = conditionRecord.result_more.entrySet().iterator();
		while (it4.hasNext()) {
			Entry<String, String> entry = it4.next();
			params.put(entry.getKey(), entry.getValue());
		}
		params.put("status", 1);
		// Sends the current zoom so the server can choose how to group results for the view.
		params.put("level", baiduMap.getMapStatus().zoom);
		// The bounds go as two corners, northeast as lng1/lat1 and southwest as lng2/lat2.
		params.put("lng1", ne.longitude);
		params.put("lat1", ne.latitude);
		params.put("lng2", sw.longitude);
		params.put("lat2", sw.latitude);
		// Removes all overlays before the request, not on response. selectedMarker is nulled
		// because its overlay is gone.
		baiduMap.clear();
		selectedMarker = null;
		MyApp.httpclient.get(HttpConfig.HOST_API_MAP_HAND_HOUSE_LIST, params, new JsonResponseHandler() {
			@Override
			public void onFailure() {
				// The failure path has no requestId check, so a failure of a superseded request
				// still shows the network toast.
				ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Stale responses return before touching houses or the map.
				if (requestId != loadRequestId) {
					return;
				}
				try {
					// Status "1" with a list adds one marker per entry. Status "1" with an empty
					// list or null data shows the empty hint. Any other status does nothing. An
					// exception ends the loop and keeps the markers added so far.
					if (response.getString("status").equals("1") && !response.isNull("data")) {
						JSONArray houseArr = response.getJSONObject("data").getJSONArray("list");
						for (int i = 0 ; i < houseArr.length() ; i++) {
							HandHouseMapObject building = MyApp.gson.fromJson(houseArr.opt(i).toString(), HandHouseMapObject.class);
							houses.add(building);
							baiduMap.addOverlay(buildMarkerOptions(building, false));
						}
						if(houseArr.length()==0)
						{
							ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
						}
					} else if (response.getString("status").equals("1") && response.isNull("data")) {
						ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 跳转到指定位置
	 * @param city 所在城市的名称
	 * @param address 详细地址
	 * @param level 缩放级别
	 */
	public void moveToAddress(String city, String address, final float level) {
		try
		{
			// A new GeoCoder per call. The listener destroys it on the first result, so each
			// instance serves one lookup.
			final GeoCoder geoCoder = GeoCoder.newInstance();
			GeoCodeOption option = new GeoCodeOption();
			option.city(city);
			option.address(address);
			geoCoder.geocode(option);
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					geoCoder.destroy();
					if (result == null || result.getLocation() == null) {
						return;
					}
					// A null result or location returns before this point, leaving the map and
					// markers unchanged.
					MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), level);
					baiduMap.setMapStatus(mapStatus);
					// Searches with corners computed from screen pixels, not the MapStatus bound
					// used elsewhere.
					searchVisibleArea();
				}
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {}
			});
		}
		catch (Exception e) { }
	}
	/**
	 * 清除当前所有的标识
	 */
	public void clearMarkers() {
		// Removes every overlay, including selectedMarker's, but leaves selectedMarker set.
		// searchHouses nulls it when it runs next.
		baiduMap.clear();
		markers.clear();
	}
	
	/**
	 * 关闭所有的弹出窗
	 */
	public void dismissAllPopups() {
		// The more popup is closed with dismissPopup, while the others use dismiss.
		areaPopup.dismiss();
		pricePopup.dismiss();
		typePopup.dismiss();
		morePopup.dismissPopup();
		infoPopup.dismiss();
	}
	/**
	 * 显示搜索历史记录
	 */
	public void showSearchHistory() {
		// Reloads from local storage every time, so after the search button saves, the list and
		// adapter show the new entry at the top.
		searchHistory = LocalStorage.getSearchRecordMapHand(context);
		if (searchHistory != null && searchHistory.size() > 0) {
			recordScrollView.setVisibility(View.VISIBLE);
			searchRecordAdapter = new SearchRecordMapAdapter(context, searchHistory);
			recordList.setAdapter(searchRecordAdapter);
		} else {
			recordScrollView.setVisibility(View.GONE);
		}
	}
	
	public void initAnimators() {
		// Despite the names, hideTopAnimator slides the bar from −height down to 0, bringing it
		// back, and showTopAnimator slides it up out of view. showTopLayout and hideTopLayout call
		// them in that crossed way.
		hideTopAnimator = new AnimatorSet();
		hideTopAnimator.playTogether(ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getMeasuredHeight(), 0f));
		hideTopAnimator.setDuration(300);
		showTopAnimator = new AnimatorSet();
		showTopAnimator.playTogether(ObjectAnimator.ofFloat(topLayout, "translationY", 0f, -topLayout.getMeasuredHeight()));
		showTopAnimator.setDuration(300);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.image_back:
				finish();
				break;			
			case R.id.but_search:
				String search = searchEdit.getText().toString();
				if (!search.equals(""))
				{
					// A linear scan for an exact match keeps the history free of duplicates. A
					// repeated keyword keeps its old position instead of moving to the front.
					boolean exist = false;
					for (int i = 0 ; i < searchHistory.size() ; i++)
					{
						if (searchHistory.get(i).equals(search))
						{
							exist = true;
							break;
						}
					}
					if (!exist)
					{
						// New keywords go to the front, so the newest search shows first. The list
						// has no size limit here.
						searchHistory.add(0, search);
					}
					LocalStorage.saveSearchRecordMapHand(context, searchHistory);
					showSearchHistory();
					searchEditLayout.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					clearMarkers();
					searchKey = search;
					if (searchKey == null || searchKey.equals(""))
					{
						searchText.setText("");
					}
					else
					{
						searchText.setText(searchKey);
					}
					searchHouses(search, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
				}
				else
				{
					// An empty submit clears the keyword and searches the current bounds with
					// filters only.
					searchKey = "";
					searchText.setText("");
					searchEditLayout.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					clearMarkers();
					searchHouses(searchKey, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
				}
				break;
			case R.id.layout_clear:
				// Clears the in-memory list and saves the empty list, then hides the record area.
				searchHistory.clear();
				LocalStorage.saveSearchRecordMapHand(context, searchHistory);
				recordScrollView.setVisibility(View.GONE);
				searchRecordAdapter.notifyDataSetChanged();
				break;
			// The four filter buttons follow one pattern. A tap on an open popup closes it.
			// Otherwise the other three are closed and this one opens only if its condition group
			// has entries.
			case R.id.area_layout: // 点击区域筛选按钮
				if (areaPopup.isShowing()) {
					areaPopup.dismiss();
				} else {
					if (pricePopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
						pricePopup.dismiss();
						typePopup.dismiss();
						morePopup.dismissPopup();
					}
					// Condition groups are read by position: 0 area, 1 price, 2 preferential type,
					// 3 more. They stay null until loadConditions succeeds, so before then these
					// taps open nothing.
					if (conditions != null && conditions.size() > 0 &&
							conditions.get(0).getList() != null && conditions.get(0).getList().size() > 0) {
						areaPopup.setRecord(conditionRecord);
						// Passes the shared conditionRecord so the popup shows the selections
						// already applied.
						areaPopup.setParentCondition(conditions.get(0), 2);
						areaPopup.show(view);
						// The label turns to the selected colour whenever the popup opens.
						areaText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.price_layout: // 点击价格筛选按钮
				if (pricePopup.isShowing()) {
					pricePopup.dismiss();
				} else {
					if (areaPopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
						areaPopup.dismiss();
						typePopup.dismiss();
						morePopup.dismissPopup();
					}
					// Price uses group 1, with its key1 passed along with the list.
					if (conditions != null && conditions.size() > 0 &&
							conditions.get(1).getList() != null && conditions.get(1).getList().size() > 0) {
						pricePopup.setRecord(conditionRecord);
						pricePopup.setConditions(conditions.get(1).getList(), conditions.get(1).getKey1());
						pricePopup.show(view);
						priceText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.type_layout: // 点击类型筛选按钮
				if (typePopup.isShowing()) {
					typePopup.dismiss();
				} else {
					if (areaPopup.isShowing() || pricePopup.isShowing() || morePopup.isShowing()) {
						areaPopup.dismiss();
						pricePopup.dismiss();
						morePopup.dismissPopup();
					}
					// Preferential type uses group 2, with the same setup as price.
					if (conditions != null && conditions.size() > 0 &&
							conditions.get(2).getList() != null && conditions.get(2).getList().size() > 0) {
						typePopup.setRecord(conditionRecord);
						typePopup.setConditions(conditions.get(2).getList(), conditions.get(2).getKey1());
						typePopup.show(view);
						typeText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.more_layout: // 点击更多筛选按钮
				if (morePopup.isShowing()) {
					morePopup.dismissPopup();
				} else {
					if (areaPopup.isShowing() || pricePopup.isShowing() || typePopup.isShowing()) {
						areaPopup.dismiss();
						pricePopup.dismiss();
						typePopup.dismiss();
					}
					// The more popup uses group 3 and has its own method names: setCondition,
					// setConditionList and showPopup.
					if (conditions != null && conditions.size() > 0 &&
							conditions.get(3).getList() != null && conditions.get(3).getList().size() > 0) {
						morePopup.setCondition(conditionRecord);
						morePopup.setConditionList(conditions.get(3).getList());
						morePopup.showPopup(view);
						moreText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.image_back_search:
				searchEditLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.toolbar_layout_but:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Binds the four filter buttons to this activity's onClick. It runs in onCreate before
	 * initPopups, and the popup listeners write to the label views found here.
	 */
	public void initConditionViews() {
		areaLayout = (RelativeLayout)findViewById(R.id.area_layout);
		areaLayout.setOnClickListener(this);
		typeLayout = (RelativeLayout)findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		priceLayout = (RelativeLayout)findViewById(R.id.price_layout);
		priceLayout.setOnClickListener(this);
		moreLayout = (RelativeLayout)findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);
		areaImg = (ImageView)findViewById(R.id.area_img);
		areaText = (TextView)findViewById(R.id.area_text);
		typeImg = (ImageView)findViewById(R.id.type_img);
		typeText = (TextView)findViewById(R.id.type_text);
		priceImg = (ImageView)findViewById(R.id.price_img);
		priceText = (TextView)findViewById(R.id.price_text);
		moreImg = (ImageView)findViewById(R.id.more_img);
		moreText = (TextView)findViewById(R.id.more_text);
	}
	
	/**
	 * Sets each button label to its group's default name. It needs at least four groups in
	 * conditions and is called once they load.
	 */
	public void updateConditionTexts() {
		areaText.setText(conditions.get(0).getName());
		priceText.setText(conditions.get(1).getName());
		typeText.setText(conditions.get(2).getName());
		moreText.setText(conditions.get(3).getName());
	}
	
	/**
	 * 初始化所有的弹出窗
	 */
	public void initPopups() {
		// A new record is created here, and each popup listener later replaces it with the record
		// that popup returns.
		conditionRecord = new PopupConditionRecord();
		areaPopup = new AreaConditionPopup(this);
		areaPopup.setListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				// An empty selection text puts back the group's default name. Otherwise the chosen
				// text becomes the label.
				if (record.text.equals("")) {
					areaText.setText(conditions.get(0).getName());
				} else {
					areaText.setText(record.text);
				}
				conditionRecord = record;
				clearMarkers();
				// Filter changes do not search the current view directly. searchByArea geocodes
				// first, and the search then runs with the new conditionRecord.
				searchByArea();
			}
		});
		pricePopup = new PriceConditionPopup(this);
		pricePopup.setListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if (record.text.equals("")) {
					priceText.setText(conditions.get(1).getName());
				} else {
					priceText.setText(record.text);
				}
				conditionRecord = record;
				clearMarkers();
				searchByArea();
			}
		});
		typePopup = new PreferentialConditionPopup(this);
		typePopup.setListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if (record.text.equals("")) {
					typeText.setText(conditions.get(2).getName());
				} else {
					typeText.setText(record.text);
				}
				conditionRecord = record;
				clearMarkers();
				searchByArea();
			}
		});
		// The more popup's listener only stores the record and searches. It leaves the "more"
		// label unchanged.
		morePopup = new ConditionPopup(this);
		morePopup.setConditionSetListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				conditionRecord = record;
				clearMarkers();
				searchByArea();
			}
		});
	}
	
	/**
	 * Returns the bounds of the current map status. The marker handler takes its centre as the
	 * view to restore.
	 */
	public LatLngBounds getMapBounds() {
		return baiduMap.getMapStatus().bound;
	}
	
	public void searchVisibleArea() {
		// The corners are the whole display's, so the area searched can be larger than the map
		// view when other views cover part of the screen.
		DisplayMetrics dm = new DisplayMetrics();
		MapHandHouseActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Point northeast = new Point();
		Point southwest = new Point();
		// Screen y grows downward, so the top-right pixel (width, 0) gives the northeast corner
		// and the bottom-left (0, height) gives the southwest.
		northeast.x = screenWidth;
		northeast.y = 0;
		southwest.x = 0;
		southwest.y = screenHeight;
		Projection projection = baiduMap.getProjection();
		LatLng neLatLng = projection.fromScreenLocation(northeast);
		LatLng swLatLng = projection.fromScreenLocation(southwest);
		searchHouses(searchKey, neLatLng, swLatLng);
	}
	
	/**
	 * 通过条件筛选搜索楼盘
	 */
	public void searchByArea() {
		// searchHouses clears houses again when the geocode callback reaches it.
		houses.clear();
		String key = "";
		// An entry with key "areaId" means an area is chosen. The area label text, not the id, is
		// then used as the address to geocode.
		Iterator<Entry<String, String>> it = conditionRecord.result_area.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			if (entry.getKey().equals("areaId")) {
				key = areaText.getText().toString();
			}
		}
		// With an area, the map geocodes the label within the current city at zoom 15. Without
		// one, it returns to the city centre at the default zoom.
		if (!key.equals("")) {
			moveToAddress(MyApp.LocationCity.getName(), areaText.getText().toString(), 15f);
		} else {
			moveToAddress(MyApp.LocationCity.getName(), MyApp.LocationCity.getName(), zoomLevel);
		}
	}
	
	/**
	 * 加载条件筛选所需的条件
	 */
	public void loadConditions() {
		// Loads the filter groups for the current site once, from onCreate. The failure handler is
		// empty, so conditions stays null and the filter buttons do nothing.
		RequestParams params = new RequestParams();
		params.put("siteId", MyApp.LocationCity.getId());
		MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS_HAND_HOUSE, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Each run replaces conditions with a new list, so groups are never merged
					// with earlier ones.
					if (response.getString("status").equals("1")) {
						conditions = new ArrayList<ConditionObject>();
						JSONArray conditionArr = response.getJSONArray("data");
						for (int i = 0 ; i < conditionArr.length() ; i++) {
							ConditionObject condition = MyApp.gson.fromJson(conditionArr.opt(i).toString(), ConditionObject.class);
							conditions.add(condition);
						}
						// Runs after all groups are parsed. With fewer than four groups,
						// updateConditionTexts throws, and the empty catch below swallows it.
						updateConditionTexts();
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
