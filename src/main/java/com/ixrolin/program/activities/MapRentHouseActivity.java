/*
 * Shows rental housing as markers on a Baidu map, loading them from the server for the visible
 * area with the current search key and the filters chosen in four condition popups. Once the map
 * loads, the city name is geocoded and the map is centered on it, and loadHousesInView then calls
 * loadHouses, which clears every overlay and adds one marker per returned item. Finished map moves
 * reload the markers unless the flags set by marker selection or popup dismissal say to skip that
 * one move. Picking a filter replaces the shared conditionRecord and re-centers on the chosen
 * region or the city, which starts a new load. Search keys are kept newest-first in LocalStorage
 * and shown as a history list.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.common.PopupCallbacks.ConditionSetListener;
import com.ixrolin.program.common.popupwindow.HandHouseListPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.HandHouseMapObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar, search and filter views registered in onCreate and
 * bindViews; onClick uses the popups, so initConditionPopups must have run before any filter view
 * can be tapped.
 */
public class MapRentHouseActivity extends MapActivity implements
        OnClickListener {
    TextView searchText;

    // 搜索
    LinearLayout searchLayout;
    RelativeLayout mapLayout;
    LinearLayout searchEditLayout;
    Button searchButton;
    EditText searchEdit;
    NoScrollListView recordList;
    ScrollView recordScrollView;
    /**
     * Replaced wholesale by loadSearchRecords with the stored list, so the adapter is rebuilt at
     * the same time; the newest key sits at index 0.
     */
    List<String> searchRecords = new ArrayList<String>();
    RelativeLayout clearLayout;
    SearchRecordMapAdapter searchRecordAdapter;
    /**
     * Active search key that every load path passes to loadHouses; an empty or null value sends no
     * searchKey parameter.
     */
    String searchKey;

    // 条件弹框
    RelativeLayout areaLayout;
    RelativeLayout typeLayout;
    RelativeLayout priceLayout;
    RelativeLayout moreLayout;
    AreaConditionPopup areaPopup;
    PriceConditionPopup pricePopup;
    PreferentialConditionPopup typePopup;
    ConditionPopup morePopup;
    ImageView areaImg;
    TextView areaText;
    ImageView typeImg;
    TextView typeText;
    ImageView priceImg;
    TextView priceText;
    ImageView moreImg;
    TextView moreText;
    /**
     * Null until loadConditions succeeds, so filter taps do nothing before then; index 0 feeds the
     * area popup, 1 price, 2 type and 3 more, and bindConditionNames reads the same four indexes.
     */
    List<ConditionObject> conditions;
    /**
     * Shared filter state: each popup is handed this record before showing, each listener swaps in
     * the record the popup returns, and loadHouses sends all four of its result maps as request
     * parameters.
     */
    private PopupConditionRecord conditionRecord;

    BaiduMap baiduMap;
    /**
     * Items parsed from the latest accepted response; emptied at the start of loadHouses and
     * reloadHouses.
     */
    List<HandHouseMapObject> houseObjects = new ArrayList<HandHouseMapObject>();
    private List<Marker> markers = new ArrayList<Marker>();
    // Incremented by every loadHouses call so only the latest response adds markers
    private int loadRequestId = 0;
    HandHouseListPopup houseInfoPopup;
    /**
     * The one marker currently drawn in the selected style; loadHouses sets it to null because
     * baiduMap.clear() has already removed that overlay.
     */
    Marker selectedMarker;
    LinearLayout topLayout;
    Context context;
    /**
     * Zoom used when centering on the whole city; a chosen region uses 15 instead.
     */
    float defaultZoom = 12.5f;
    // Skip the next map status refresh after a marker was selected or the info popup closed
    boolean suppressRefresh = false;
    /**
     * Set by the info popup's dismiss listener so the finished move back to savedCenter does not
     * reload the markers; the map status listener then resets it.
     */
    boolean popupDismissed = false;
    /**
     * Both animators are built in initTopAnimations from onMapLoaded, so they stay null until the
     * map has loaded.
     */
    private AnimatorSet showTopAnimator;
    private AnimatorSet hideTopAnimator;
    /**
     * Map center saved when a marker is selected, so closing the info popup can pan back to where
     * the user was.
     */
    LatLng savedCenter;
    LinearLayout backSearchButton;
    LinearLayout backButton;
    RelativeLayout toolbarButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.but_search:
                // This local shadows the field; the field changes only through the explicit
                // this.searchKey assignments.
                String searchKey = searchEdit.getText().toString();
                // An empty submit clears the active key and reloads the current bounds with no
                // key; the history list is not touched.
                if (searchKey.equals("")) {
                    this.searchKey = "";
                    searchText.setText("");
                    searchEditLayout.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                    clearMarkers();
                    this.loadHouses(this.searchKey, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                } else {
                    // A key already in the history keeps its place and only a new key is put at
                    // the front: with ["a","b"], searching "c" gives ["c","a","b"], while
                    // searching "b" leaves the list unchanged.
                    boolean alreadyExists = false;
                    for (int i = 0; i < searchRecords.size(); i++) {
                        if (searchRecords.get(i).equals(searchKey)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    if (!alreadyExists) {
                        searchRecords.add(0, searchKey);
                    }
                    // Saving and then reading the list back keeps searchRecords, the adapter and
                    // storage holding the same list.
                    LocalStorage.saveSearchRecordMapHand(context, searchRecords);
                    this.loadSearchRecords();
                    searchEditLayout.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                    this.clearMarkers();
                    this.searchKey = searchKey;
                    if (this.searchKey == null || this.searchKey.equals("")) {
                        searchText.setText("");
                    } else {
                        searchText.setText(this.searchKey);
                    }
                    this.loadHouses(searchKey, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                }
                break;
            // Empties the history both in memory and in storage, then hides the list.
            case R.id.layout_clear:
                searchRecords.clear();
                LocalStorage.saveSearchRecordMapHand(context, searchRecords);
                recordScrollView.setVisibility(View.GONE);
                searchRecordAdapter.notifyDataSetChanged();
                break;
            case R.id.area_layout:
                // Each filter tab toggles its own popup and first closes the other three, so at
                // most one is open; it opens only when its condition group has entries, and its
                // label takes the selected color.
                if (areaPopup.isShowing()) {
                    areaPopup.dismiss();
                } else {
                    if (pricePopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
                        pricePopup.dismiss();
                        typePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    if (conditions != null && conditions.size() > 0) {
                        if (conditions.get(0).getList() != null && conditions.get(0).getList().size() > 0) {
                            areaPopup.setRecord(conditionRecord);
                            areaPopup.setParentCondition(conditions.get(0), 2);
                            areaPopup.show(v);
                            areaText.setTextColor(getResources().getColor(
                                    R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.price_layout:
                if (pricePopup.isShowing()) {
                    pricePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        typePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    if (conditions != null && conditions.size() > 0) {
                        if (conditions.get(1).getList() != null && conditions.get(1).getList().size() > 0) {
                            pricePopup.setRecord(conditionRecord);
                            pricePopup.setConditions(conditions.get(1).getList(),
                                    conditions.get(1).getKey1());
                            pricePopup.show(v);
                            priceText.setTextColor(getResources()
                                    .getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.type_layout:
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    if (conditions != null && conditions.size() > 0) {
                        if (conditions.get(2).getList() != null && conditions.get(2).getList().size() > 0) {
                            typePopup.setRecord(conditionRecord);
                            typePopup.setConditions(conditions.get(2).getList(),
                                    conditions.get(2).getKey1());
                            typePopup.show(v);
                            typeText.setTextColor(getResources()
                                    .getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.more_layout:
                if (morePopup.isShowing()) {
                    morePopup.dismissPopup();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || typePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        typePopup.dismiss();
                    }
                    if (conditions != null && conditions.size() > 0) {
                        if (conditions.get(3).getList() != null && conditions.get(3).getList().size() > 0) {
                            // The more popup uses its own calls (setCondition, setConditionList,
                            // showPopup, dismissPopup) instead of setRecord, show and dismiss.
                            morePopup.setCondition(conditionRecord);
                            morePopup.setConditionList(conditions.get(3).getList());
                            morePopup.showPopup(v);
                            moreText.setTextColor(getResources()
                                    .getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            // Leaves the search editor without searching, so the key and markers stay as they
            // were.
            case R.id.image_back_search:
                this.searchEditLayout.setVisibility(View.GONE);
                this.mapLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.toolbar_layout_but:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_newhouse);
        context = this;

        houseInfoPopup = new HandHouseListPopup(context, 3);
        // Closing the house popup marks the dismissal, slides the top bar back and pans to
        // savedCenter; the marked flag makes the map status listener skip the reload that pan
        // would otherwise cause.
        houseInfoPopup.getPopupWindow().setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDismissed = true;
                showTopLayout();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(savedCenter));
            }
        });

        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        searchText = (TextView) findViewById(R.id.text_search);
        backButton = (LinearLayout) findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        backSearchButton = (LinearLayout) findViewById(R.id.image_back_search);
        backSearchButton.setOnClickListener(this);
        recordScrollView = (ScrollView) findViewById(R.id.scrollview);
        searchButton = (Button) findViewById(R.id.but_search);
        searchButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        recordList = (NoScrollListView) findViewById(R.id.record_list);
        // Choosing a history entry searches with it the same way the search button does, but
        // leaves the order of the history unchanged.
        recordList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchEditLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                clearMarkers();
                searchKey = searchRecords.get(position);
                if (searchKey == null || searchKey.equals("")) {
                    searchText.setText("");
                } else {
                    searchText.setText(searchKey);
                }
                loadHouses(searchRecords.get(position), baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
            }
        });
        clearLayout = (RelativeLayout) findViewById(R.id.layout_clear);
        clearLayout.setOnClickListener(this);
        mapLayout = (RelativeLayout) findViewById(R.id.layout_map);
        searchEditLayout = (LinearLayout) findViewById(R.id.layout_search_edit);
        toolbarButton = (RelativeLayout) findViewById(R.id.toolbar_layout_but);
        toolbarButton.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        // Opening the search editor closes every popup first; the map is made INVISIBLE rather
        // than GONE, so it keeps its layout.
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConditionPopups();
                searchEditLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.INVISIBLE);
            }
        });
        mMapView = (MapView) findViewById(R.id.newhouse_map);
        mMapView.removeViewAt(1);
        mMapView.showZoomControls(false);
        baiduMap = mMapView.getMap();
        // The city name is used as both city and address, so the geocoder centers on the city
        // itself; the animations are built here because by now the top bar has been measured.
        baiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                moveToAddress(MyApp.LocationCity.getName(), MyApp.LocationCity.getName(), defaultZoom);
                initTopAnimations();
            }
        });
        baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // At zoom 16 or closer a tap selects the community; further out it zooms one level
                // closer on the marker (14.5 becomes 15.5) and reloads.
                if (baiduMap.getMapStatus().zoom >= 16) {
                    savedCenter = getMapBounds().getCenter();
                    // The pan target is shifted by offsetLatLng so the marker ends up above the
                    // info popup.
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(offsetLatLng(marker.getPosition())));
                    // The previously selected marker is swapped for a normal-style copy rebuilt
                    // from the item stored in its extra-info bundle.
                    if (selectedMarker != null && selectedMarker != marker) {
                        Bundle infoBundle = selectedMarker.getExtraInfo();
                        selectedMarker.remove();
                        HandHouseMapObject cinfo = (HandHouseMapObject) infoBundle.getSerializable("houseinfo");
                        baiduMap.addOverlay(buildMarkerOptions(cinfo, false));
                    }

                    Bundle bundle = marker.getExtraInfo();
                    // The tapped marker is removed and re-added in the selected style, so
                    // selectedMarker points at the new overlay, not the tapped one.
                    marker.remove();
                    HandHouseMapObject houseInfo = (HandHouseMapObject) bundle.getSerializable("houseinfo");
                    selectedMarker = (Marker) baiduMap.addOverlay(buildMarkerOptions(houseInfo, true));

                    houseInfoPopup.setConditions(houseInfo.getId(), conditionRecord);
                    houseInfoPopup.setCommunityInfo(houseInfo.getStat() + context.getResources().getString(R.string.unit_tao),
                            houseInfo.getName(), houseInfo.getAddress());
                    houseInfoPopup.show(mapLayout);
                    // Stops the finished pan from reloading, which would clear all overlays and
                    // the selection while the popup is open; the flag is set before that pan can
                    // finish.
                    suppressRefresh = true;
                    hideTopLayout();
                } else {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(),
                            baiduMap.getMapStatus().zoom + 1.0f);
                    baiduMap.setMapStatus(mapStatusUpdate);

                    // Bounds are read right after setMapStatus; if the status listener also starts
                    // a load, that call gets a newer request id and its response is the one used.
                    loadHouses(searchKey, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                }
                return false;
            }
        });
        baiduMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // Any map tap closes the house popup, which runs its dismiss listener.
                houseInfoPopup.dismiss();
            }
        });
        baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Reloads only when neither flag is set; otherwise one skipped move clears both
                // flags. For example, a marker tap sets suppressRefresh, and its pan finishing
                // clears the flag without a reload; closing the popup later sets popupDismissed,
                // and the pan back to savedCenter is skipped in the same way.
                if (!suppressRefresh && !popupDismissed) {
                    houseInfoPopup.dismiss();
                    loadHouses(searchKey, baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                } else {
                    suppressRefresh = false;
                    popupDismissed = false;
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
        loadSearchRecords();
        bindViews();
        initConditionPopups();
        loadConditions();
    }

    /**
     * Uses the top bar's measured height at the time of the call; the animators keep these start
     * and end values afterwards.
     */
    public void initTopAnimations() {
        showTopAnimator = new AnimatorSet();
        // The offset is the bar's measured height in pixels, negated. A height of 96 pixels
        // gives -96.
        showTopAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getMeasuredHeight(), 0f)});
        showTopAnimator.setDuration(300L);
        hideTopAnimator = new AnimatorSet();
        hideTopAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(topLayout, "translationY", 0f, -topLayout.getMeasuredHeight())});
        hideTopAnimator.setDuration(300L);
    }

    private void hideTopLayout() {
        // Hides only when the bar is fully shown (translation 0) and no hide is already running,
        // so repeated marker taps do not restart the slide.
        if (com.nineoldandroids.view.ViewHelper.getTranslationY(topLayout) == 0) {
            if (!hideTopAnimator.isRunning()) {
                hideTopAnimator.start();
            }
        }
    }

    private void showTopLayout() {
        // Shows only when the bar is shifted up (negative translation), so it does not run when
        // the bar is already visible.
        if (com.nineoldandroids.view.ViewHelper.getTranslationY(topLayout) < 0) {
            if (!showTopAnimator.isRunning()) {
                showTopAnimator.start();
            }
        }
    }

    // Moves the target so that it ends up at one third of the screen height instead of the center
    public LatLng offsetLatLng(LatLng latLng) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Point topPoint = new Point();
        Point centerPoint = new Point();
        topPoint.x = screenWidth / 2;
        topPoint.y = screenHeight / 3;
        centerPoint.x = screenWidth / 2;
        centerPoint.y = screenHeight / 2;

        Projection projection = baiduMap.getProjection();
        LatLng top = projection.fromScreenLocation(topPoint);
        LatLng center = projection.fromScreenLocation(centerPoint);
        double lat = latLng.latitude + center.latitude - top.latitude;
        return new LatLng(lat, latLng.longitude);
    }

    /**
     * upright is the northeast corner and downleft the southwest; all four filter maps are sent as
     * plain parameters next to the city id, zoom level and the two corners.
     */
    public void loadHouses(String searchKey, LatLng upright, LatLng downleft) {
        houseObjects.clear();
        // Captured per call so the response handler can tell whether a newer load has started
        // since.
        final int requestId = ++loadRequestId;

        RequestParams param = new RequestParams();
        param.put("siteId", MyApp.LocationCity.getId());
        if (searchKey != null && !searchKey.equals("")) {
            param.put("searchKey", searchKey);
        }
        for (Map.Entry<String, String> conditionDic : conditionRecord.result_area.entrySet()) {
            param.put(conditionDic.getKey(), conditionDic.getValue());
        }
        for (Map.Entry<String, String> conditionDic : conditionRecord.result_price.entrySet()) {
            param.put(conditionDic.getKey(), conditionDic.getValue());
        }
        for (Map.Entry<String, String> conditionDic : conditionRecord.result_preferential.entrySet()) {
            param.put(conditionDic.getKey(), conditionDic.getValue());
        }
        for (Map.Entry<String, String> conditionDic : conditionRecord.result_more.entrySet()) {
            param.put(conditionDic.getKey(), conditionDic.getValue());
        }
        // status is always sent as 1, and level carries the current zoom as a float.
        param.put("status", 1);
        param.put("level", baiduMap.getMapStatus().zoom);
        param.put("lng1", upright.longitude);
        param.put("lat1", upright.latitude);
        param.put("lng2", downleft.longitude);
        param.put("lat2", downleft.latitude);
        // The map is emptied before the request is sent, so it shows no markers until the response
        // arrives.
        baiduMap.clear();
        selectedMarker = null;
        MyApp.httpclient.get(HttpConfig.HOST_API_MAP_RENT_HOUSE_LIST, param, new JsonResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] header, JSONObject jo) {
                // An outdated response is dropped, so a quick series of moves cannot leave markers
                // for an earlier area.
                if (requestId != loadRequestId) {
                    return;
                }
                try {
                    // Only status "1" adds markers; missing data or an empty list shows the
                    // empty-list toast, and any other status is ignored without a message.
                    if (jo.getString("status").equals("1")) {
                        if (!jo.isNull("data")) {
                            JSONObject json = jo.getJSONObject("data");
                            JSONArray jsonArray = json.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A parse error, including a non-numeric coordinate in
                                // buildMarkerOptions, ends in the empty catch, so markers added
                                // before that item stay and later ones are skipped.
                                HandHouseMapObject hi = MyApp.gson.fromJson(jsonArray.opt(i).toString(), HandHouseMapObject.class);
                                houseObjects.add(hi);
                                baiduMap.addOverlay(buildMarkerOptions(hi, false));
                            }
                            if (jsonArray.length() == 0) {
                                ToastUtil.showToast(MapRentHouseActivity.this, getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                            }
                        } else {
                            ToastUtil.showToast(MapRentHouseActivity.this, getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRequestFailure() {
                // The failure toast is shown whatever the request id, so an outdated failed
                // request still shows it.
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
        });
    }

    /**
     * Geocodes the address within the city, moves the map there at the given zoom and then loads
     * the houses in view. The GeoCoder is destroyed after its first result; a null result or
     * location leaves the map where it was and loads nothing. Exceptions are ignored.
     */
    public void moveToAddress(String city, String address, final float zoom) {
        try {
            final GeoCoder geoCoder = GeoCoder.newInstance();
            GeoCodeOption option = new GeoCodeOption();
            option.city(city);
            option.address(address);
            geoCoder.geocode(option);
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    geoCoder.destroy();
                    if (result == null || result.getLocation() == null) {
                        return;
                    }
                    // setMapStatus can also lead to a status-change reload; loadRequestId makes
                    // the newest load the one shown.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), zoom);
                    baiduMap.setMapStatus(mapStatusUpdate);
                    loadHousesInView();
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Removes every overlay, the selected marker included, before a new search or filter.
     */
    public void clearMarkers() {
        baiduMap.clear();
        markers.clear();
    }

    /**
     * Closing houseInfoPopup here also runs its dismiss listener, which shows the top bar and pans
     * back to savedCenter.
     */
    public void hideConditionPopups() {
        areaPopup.dismiss();
        pricePopup.dismiss();
        typePopup.dismiss();
        morePopup.dismissPopup();
        houseInfoPopup.dismiss();
    }

    /**
     * A new adapter is built over the loaded list on each call; if storage returns an empty list,
     * or null, the history area is hidden.
     */
    public void loadSearchRecords() {
        searchRecords = LocalStorage.getSearchRecordMapHand(context);
        if (searchRecords != null && searchRecords.size() > 0) {
            recordScrollView.setVisibility(View.VISIBLE);
            searchRecordAdapter = new SearchRecordMapAdapter(context, searchRecords);
            recordList.setAdapter(searchRecordAdapter);
        } else {
            recordScrollView.setVisibility(View.GONE);
        }
    }

    public void bindViews() {
        areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
        areaLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        typeLayout.setOnClickListener(this);
        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        priceLayout.setOnClickListener(this);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(this);
        areaImg = (ImageView) findViewById(R.id.area_img);
        areaText = (TextView) findViewById(R.id.area_text);
        typeImg = (ImageView) findViewById(R.id.type_img);
        typeText = (TextView) findViewById(R.id.type_text);
        priceImg = (ImageView) findViewById(R.id.price_img);
        priceText = (TextView) findViewById(R.id.price_text);
        moreImg = (ImageView) findViewById(R.id.more_img);
        moreText = (TextView) findViewById(R.id.more_text);
    }

    /**
     * Needs at least four condition groups, in area, price, type, more order, or get throws inside
     * the loadConditions callback and its catch hides that.
     */
    public void bindConditionNames() {
        areaText.setText(conditions.get(0).getName());// 区域
        priceText.setText(conditions.get(1).getName());
        typeText.setText(conditions.get(2).getName());
        moreText.setText(conditions.get(3).getName());// 更多
    }

    /**
     * Creates the shared conditionRecord and the four popups. Each listener adopts the returned
     * record, clears the map and calls reloadHouses; the first three also show the chosen text on
     * their tab, or the group name when the text is empty, while the more tab keeps its label.
     */
    public void initConditionPopups() {
        conditionRecord = new PopupConditionRecord();
        areaPopup = new AreaConditionPopup(this);
        areaPopup.setListener(new ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    areaText.setText(conditions.get(0).getName());
                } else {
                    areaText.setText(record.text);
                }
                conditionRecord = record;
                clearMarkers();
                reloadHouses();
            }
        });
        pricePopup = new PriceConditionPopup(this);
        pricePopup.setListener(new ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    priceText.setText(conditions.get(1).getName());
                } else {
                    priceText.setText(record.text);
                }
                conditionRecord = record;
                clearMarkers();
                reloadHouses();
            }
        });
        typePopup = new PreferentialConditionPopup(this);
        typePopup.setListener(new ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    typeText.setText(conditions.get(2).getName());
                } else {
                    typeText.setText(record.text);
                }
                conditionRecord = record;
                clearMarkers();
                reloadHouses();
            }
        });
        morePopup = new ConditionPopup(this);
        morePopup.setConditionSetListener(new ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                conditionRecord = record;
                clearMarkers();
                reloadHouses();
            }
        });
    }

    /**
     * Renders the community name and its count, with the count unit appended, into a view that
     * becomes the marker icon. The bundle stores the item under "houseinfo" so a marker click can
     * rebuild the marker in the other style, and zIndex 9 places it above lower layers.
     */
    private MarkerOptions buildMarkerOptions(HandHouseMapObject houseInfo, boolean selected) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.view_map_marker_handhouse, null);
        TextView name = (TextView) markerView.findViewById(R.id.marker_name);
        TextView total = (TextView) markerView.findViewById(R.id.marker_total);
        markerView.findViewById(R.id.markter_divider);

        name.setText(houseInfo.getName());
        total.setText(houseInfo.getStat() + context.getResources().getString(R.string.unit_tao));

        BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromView(markerView);

        Bundle bundle = new Bundle();
        bundle.putInt("maptype", 2);
        bundle.putSerializable("houseinfo", houseInfo);
        // Coordinates arrive as strings; Double.parseDouble throws NumberFormatException for text
        // that is not a number.
        LatLng position = new LatLng(Double.parseDouble(houseInfo.getLat()),
                Double.parseDouble(houseInfo.getLng()));
        MarkerOptions markerOption = new MarkerOptions().position(position)
                .icon(bdMarker).title(houseInfo.getName()).perspective(false)
                .zIndex(9).extraInfo(bundle);
        return markerOption;
    }

    public LatLngBounds getMapBounds() {
        MapStatus status = baiduMap.getMapStatus();
        return status.bound;
    }

    /**
     * Turns the screen corners into coordinates instead of using MapStatus.bound: on a 1080x1920
     * display, point (1080, 0) gives the northeast corner and (0, 1920) the southwest one.
     */
    public void loadHousesInView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Point upright = new Point();
        Point downleft = new Point();
        upright.x = screenWidth;
        upright.y = 0;
        downleft.x = 0;
        downleft.y = screenHeight;
        Projection projection = baiduMap.getProjection();
        LatLng point1 = projection.fromScreenLocation(upright);
        LatLng point2 = projection.fromScreenLocation(downleft);
        loadHouses(this.searchKey, point1, point2);
    }

    /**
     * If the area filter holds a "region" key, the area tab's label is geocoded within the city at
     * zoom 15; otherwise the map goes back to the city center at defaultZoom. Both paths load
     * houses only after the geocoder answers.
     */
    public void reloadHouses() {
        houseObjects.clear();
        String region = "";
        for (Map.Entry<String, String> conditionDic : conditionRecord.result_area.entrySet()) {
            // Keeps the label text when any entry has the key "region", so the result is the same
            // whatever the map's entry order.
            region = conditionDic.getKey().equals("region") ? areaText.getText().toString() : region;
        }
        if (!region.equals("")) {
            moveToAddress(MyApp.LocationCity.getName(), areaText.getText().toString(), 15f);
        } else {
            moveToAddress(MyApp.LocationCity.getName(), MyApp.LocationCity.getName(), defaultZoom);
        }
    }

    /**
     * Fetches the filter groups for the current city once per activity; a status other than "1" or
     * a parse error leaves conditions as it was, null at first, so the filter tabs stay inactive.
     */
    public void loadConditions() {
        RequestParams param = new RequestParams();
        param.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS_RENT_HOUSE, param,
                new JsonResponseHandler() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] header,
                                                          JSONObject jo) {
                        try {
                            if (jo.getString("status").equals("1")) {
                                conditions = new ArrayList<ConditionObject>();
                                JSONArray jsonArray = jo.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ConditionObject co = MyApp.gson.fromJson(
                                            jsonArray.opt(i).toString(),
                                            ConditionObject.class);
                                    conditions.add(co);
                                }
                                bindConditionNames();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onRequestFailure() {
                        ToastUtil
                                .showToast(
                                        context,
                                        context.getResources()
                                                .getString(
                                                        R.string.string_network_connection_fail),
                                        ParameterConfig.TOAST_TIME);
                    }
                });
    }
}
