/*
 * Lets the user pick a residential compound on a map and returns it to the caller. initMap centers
 * on the app's location city, then locate recenters on the device position; each time the map
 * stops moving, a nearby POI search around the new center refills poiList under the map and a
 * reverse geocode updates address. Typing in the search box runs a city-wide search into a
 * separate result list, and choosing a hit moves the map, which starts the nearby search again.
 * Dragging the lower list slides it over the map, and the confirm button returns the selected POI
 * as an XqListObject under "xq_obj".
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixrolin.program.MapActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.MapSelectListAdapter;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.XqListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class MapSelectActivity extends MapActivity
{
	@BindView(R.id.image_back)
	LinearLayout image_back;
	@BindView(R.id.toolbar_title)
	TextView toolbar_title;
	@BindView(R.id.toolbar_text_right)
	TextView toolbar_text_right;
	@BindView(R.id.edit_search)
	ClearEditText edit_search;
	@BindView(R.id.listview_result)
	ListView listview_result;
	@BindView(R.id.layout_result)
	RelativeLayout layout_result;

	BaiduMap baiduMap;
	BDLocationListener locationListener;
	/**
	 * Searches around the map center; its results replace poiList and fill the lower list.
	 */
	PoiSearch poiSearch;
	/**
	 * Searches by keyword across the location city; its results go only to listview_result.
	 */
	PoiSearch citySearch;
	GeoCoder geoCoder;
	@BindView(R.id.view_get_currect)
	ImageView view_get_currect;

	@BindView(R.id.layout_map)
	RelativeLayout layout_map;
	@BindView(R.id.listview)
	ListView listview;

	@BindView(R.id.view_site_selected)
	RelativeLayout view_site_selected;

	List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	MapSelectListAdapter adapter;

	/**
	 * Pixel offsets: the map area is expandedOffset tall and the list starts below it;
	 * collapsedOffset is how high the list top can be dragged.
	 */
	private int expandedOffset = 500;
	private int collapsedOffset = 250;

	String address = "";
	float touchStartY = 0;
	float touchY = 0;

	/**
	 * Clamps y to [collapsedOffset - expandedOffset, 0], which is [-250, 0] with the defaults; the
	 * list and locate button move the full amount while the map and selection marker move half.
	 * Example: y = -300 is clamped to -250, so the list rises 250 and the map 125.
	 */
	public void translateContent(float y)
	{
		if (y > 0) {
			y = 0;
		}
		if (y < collapsedOffset - expandedOffset) {
			y = collapsedOffset - expandedOffset;
		}
		view_get_currect.setTranslationY(y);
		mMapView.setTranslationY(y / 2);
		view_site_selected.setTranslationY(y / 2);
		listview.setTranslationY(y);
	}

	/**
	 * True only when the first row is shown and its top edge sits flush with the list top, so a
	 * downward drag can collapse the panel instead of scrolling.
	 */
	public boolean isListAtTop()
	{
		// an empty list has no first child and counts as scrolled to the top
		return listview.getFirstVisiblePosition() == 0
				&& (listview.getChildCount() == 0 || listview.getChildAt(0).getTop() == 0);
	}

	public void initMap()
	{
		mMapView = (MapView) findViewById(R.id.mapview);
		mMapView.removeViewAt(1);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		baiduMap = mMapView.getMap();
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{

			@Override
			public void onMapClick(LatLng arg0)
			{
				// A tap on the map slides the list back to its resting position and scrolls it to
				// the first row.
				MapSelectActivity.this.translateContent(0);
				if (listview.getChildCount() > 0) {
					listview.setSelection(0);
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0)
			{
				return false;
			}
		});
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{

			@Override
			public void onMapStatusChangeStart(MapStatus arg0)
			{
				MapSelectActivity.this.translateContent(0);
				if (listview.getChildCount() > 0) {
					listview.setSelection(0);
				}
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status)
			{
				// When a pan or zoom ends, searches within 2000 of the new visible center using
				// the string resource as keyword, and reverse-geocodes that center.
				poiSearch.searchNearby((new PoiNearbySearchOption()).location(status.bound.getCenter()).radius(2000)
						.keyword(mcontext.getResources().getString(R.string.entrust_sell_xq_name)));

				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.bound.getCenter()));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0)
			{
			}
		});

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener()
		{

			@Override
			public void onGetPoiResult(PoiResult poi)
			{
				// A successful search replaces poiList and clears the selection, since old
				// positions no longer match the new POIs; not-found or network errors keep the old
				// list and only toast.
				if (poi != null && poi.error == SearchResult.ERRORNO.NO_ERROR) {
					poiList.clear();
					adapter.setSelectedPosition(-1);
					if (poi.getAllPoi() != null) {
						poiList.addAll(poi.getAllPoi());
					}
					adapter.notifyDataSetChanged();
				} else if (poi != null && poi.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_find),
							ParameterConfig.TOAST_TIME);
				} else if (poi != null && (poi.error == SearchResult.ERRORNO.NETWORK_ERROR
						|| poi.error == SearchResult.ERRORNO.NETWORK_TIME_OUT)) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network),
							ParameterConfig.TOAST_TIME);
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poi)
			{
				ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network),
						ParameterConfig.TOAST_TIME);
			}
		});

		citySearch = PoiSearch.newInstance();
		citySearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener()
		{

			@Override
			public void onGetPoiResult(PoiResult poi)
			{
				if (poi != null && poi.error == SearchResult.ERRORNO.NO_ERROR) {
					if (poi.getAllPoi() != null) {
						// A new adapter is built for each result set; this local one shadows the
						// field, so the field keeps serving the lower list.
						MapSelectListAdapter adapter = new MapSelectListAdapter(mcontext, poi.getAllPoi());
						adapter.setSelectedPosition(-1);
						listview_result.setAdapter(adapter);
					}
				} else if (poi != null && poi.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_find),
							ParameterConfig.TOAST_TIME);
				} else if (poi != null && (poi.error == SearchResult.ERRORNO.NETWORK_ERROR
						|| poi.error == SearchResult.ERRORNO.NETWORK_TIME_OUT)) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network),
							ParameterConfig.TOAST_TIME);
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poi)
			{
			}
		});

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				// address keeps the latest geocoded address of the map center; locate also
				// overwrites it.
				MapSelectActivity.this.address = result.getAddress();

			}
		});

		// Starting center at zoom 16, used until a location fix arrives.
		LatLng latLng = new LatLng(MyApp.LocationCity.getLat(), MyApp.LocationCity.getLng());
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 16.0f);
		baiduMap.animateMapStatus(msu);

		this.locate();
	}

	/**
	 * Starts location updates; the first non-null fix stops them, recenters the map at zoom 16 and
	 * draws a marker there. The locate button calls this again.
	 */
	public void locate()
	{
		locationListener = new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				if (location != null) {
					location.getCity();
					location.getDistrict();
					MapSelectActivity.this.stopLocate();
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
					baiduMap.animateMapStatus(msu);
					// Clearing first leaves only one location marker on the map.
					baiduMap.clear();
					BitmapDescriptor myLocationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_current);
					MarkerOptions option = new MarkerOptions().position(ll).icon(myLocationBitmap).perspective(false).anchor(0.5f, 0.5f)
							.zIndex(9);
					baiduMap.addOverlay(option);
					address = location.getAddress().toString();
				}
			}
		};
		startLocate(locationListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_select);
		ButterKnife.bind(this);
		this.initMap();
		toolbar_title.setText(mcontext.getResources().getString(R.string.entrust_sell_xq_select_title));
		toolbar_text_right.setText(mcontext.getResources().getString(R.string.string_confirm));

		// The map area is expandedOffset tall; the list's top margin is expandedOffset and its
		// bottom margin is 250 - 500 = -250, so the list reaches 250 past the bottom edge and
		// fills the screen once slid up that far.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, expandedOffset);
		layout_map.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.setMargins(0, expandedOffset, 0, collapsedOffset - expandedOffset);
		listview.setLayoutParams(params1);
		listview.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// touchStartY and touchY hold the gesture's start and current Y; ACTION_UP zeroes
				// both so no drag is in progress.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getY();
					touchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					touchStartY = 0;
					touchY = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					touchY = event.getY();
					break;

				default:
					break;
				}
				// getY adds the translation to the list's top, so layoutY runs from 250 fully
				// raised to 500 at rest. At 250 only a downward drag with the list scrolled to the
				// top moves it, between the bounds any drag does, and at 500 only an upward drag
				// does; otherwise touchStartY is reset and the list scrolls normally. Example: at
				// rest, moving from 400 to 350 gives translateContent(-50).
				float layoutY = v.getY();
				if (layoutY <= collapsedOffset && touchStartY < touchY && isListAtTop()) {
					translateContent(listview.getTranslationY() + touchY - touchStartY);
					return true;
				} else if (layoutY > collapsedOffset && layoutY <= expandedOffset && touchStartY != touchY) {
					translateContent(listview.getTranslationY() + touchY - touchStartY);
					return true;
				} else if (layoutY >= expandedOffset && touchStartY > touchY) {
					translateContent(listview.getTranslationY() + touchY - touchStartY);
					return true;
				} else {
					touchStartY = touchY;
					return false;
				}

			}
		});
		adapter = new MapSelectListAdapter(mcontext, poiList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The selection lives only in the adapter; confirm reads it back to pick the POI
				// from poiList.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});

		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Recentering on the chosen hit fires onMapStatusChangeFinish and a fresh nearby
				// search; the result panel closes and the confirm button reappears.
				PoiInfo item = (PoiInfo) parent.getAdapter().getItem(position);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(item.location, 16.0f);
				baiduMap.animateMapStatus(msu);
				layout_result.setVisibility(View.GONE);
				toolbar_text_right.setVisibility(View.VISIBLE);
			}
		});
		edit_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty or whitespace-only query hides the result panel; otherwise every edit
				// starts a new city search with the untrimmed text and hides the confirm button
				// while results show.
				if (edit_search.getText().toString().trim().equals("")) {
					layout_result.setVisibility(View.GONE);
					toolbar_text_right.setVisibility(View.VISIBLE);
				} else {
					layout_result.setVisibility(View.VISIBLE);
					toolbar_text_right.setVisibility(View.INVISIBLE);
					// 根据关键字获取数据，然后显示
					PoiCitySearchOption option = new PoiCitySearchOption();
					option.city(MyApp.LocationCity.getName());
					option.keyword(edit_search.getText().toString());
					citySearch.searchInCity(option);
				}
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the search and geocoder instances created in initMap.
		poiSearch.destroy();
		citySearch.destroy();
		geoCoder.destroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open search result panel before leaving the screen.
		if (layout_result.getVisibility() == View.VISIBLE) {
			layout_result.setVisibility(View.GONE);
			toolbar_text_right.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@OnClick(
	{ R.id.image_back, R.id.toolbar_text_right, R.id.view_get_currect })
	public void onMainTabClick(View v)
	{
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.view_get_currect:
			this.locate();
			break;
		case R.id.toolbar_text_right:
			// A row must be picked in the lower list; selection -1, set after each new nearby
			// search, shows a hint instead. The chosen POI's name, coordinates and address go back
			// under "xq_obj" with result code 0.
			if (adapter.getSelectedPosition() >= 0) {
				PoiInfo poiInfo = poiList.get(adapter.getSelectedPosition());
				XqListObject xq = new XqListObject();
				xq.setName(poiInfo.name);
				xq.setLng(poiInfo.location.longitude);
				xq.setLat(poiInfo.location.latitude);
				xq.setAddress(poiInfo.address);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("xq_obj", xq);
				intent.putExtras(bundle);
				setResult(0, intent);
				finish();
			} else {
				ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.entrust_sell_xq_select_hint),
						ParameterConfig.TOAST_TIME);
			}
			break;

		default:
			break;
		}
	}

}
