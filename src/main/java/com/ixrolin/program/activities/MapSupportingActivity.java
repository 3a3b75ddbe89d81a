/*
 * Shows a place on a Baidu map, with a tab strip of nearby-amenity categories, and plots search
 * results around that place. onCreate reads the place's coordinates, name and address from the
 * intent, builds the tabs, centres the map at zoom 15 and adds the place marker. Checking a tab
 * starts a nearby POI search keyed by the tab's label, and onGetPoiResult redraws the markers
 * using the icon of the checked tab. Every marker carries a Bundle with "name" and "address",
 * which the marker click listener writes into the shared markerView and shows as an info window.
 * The activity forwards its pause, resume and destroy calls to the map view.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.ui.ToastUtil;

public class MapSupportingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        OnGetPoiSearchResultListener {
    MapView mapView;
    BaiduMap baiduMap;
    String position;
    LatLng location;
    PoiSearch poiSearch;
    InfoWindow infoWindow;
    /**
     * A single info-window layout is inflated once in onCreate and reused for every marker click,
     * so only one window's contents exist at a time.
     */
    private View markerView;
    String placeName;
    String placeAddress;
    TextView titleView;
    LinearLayout backLayout;
    Context context;
    RadioGroup tabGroup;
    RadioButton busTab;
    RadioButton metroTab;
    RadioButton schoolTab;
    RadioButton houseTab;
    RadioButton hospitalTab;
    RadioButton bankTab;
    RadioButton supermarketTab;

    /**
     * Needs mapView to be found already; onCreate calls this after the view lookup and before
     * addLocationMarker, which uses the baiduMap set here.
     */
    private void setupMap(LatLng location) {
        baiduMap = mapView.getMap();
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(location, 15.0f);
        baiduMap.setMapStatus(statusUpdate);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Relies on markers having extra info: both addLocationMarker and onGetPoiResult
                // attach a Bundle to each marker they add.
                String name = (String) marker.getExtraInfo().get("name");
                String address = (String) marker.getExtraInfo().get("address");
                try {
                    ((TextView) markerView.findViewById(R.id.marker_name)).setText(name);
                    ((TextView) markerView.findViewById(R.id.marker_address)).setText(address);
                    // The y offset of -82 shifts the window up from the marker's point so it sits
                    // above the icon instead of covering it.
                    infoWindow = new InfoWindow(markerView, marker.getPosition(), -82);
                    baiduMap.showInfoWindow(infoWindow);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * Adds the marker for the place itself from the location, placeName and placeAddress fields;
     * it has to be added again after each baiduMap.clear, which onGetPoiResult does.
     */
    public void addLocationMarker() {
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_location);
        MarkerOptions locationOption = new MarkerOptions().position(location).icon(mCurrentMarker).perspective(false).zIndex(7);
        Marker marker = (Marker) (baiduMap.addOverlay(locationOption));
        Bundle bundle = new Bundle();
        bundle.putString("name", placeName);
        bundle.putString("address", placeAddress);
        marker.setExtraInfo(bundle);
    }

    public void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(this);

        // 24dp is converted to pixels once so all seven tab icons get the same square bounds;
        // setCompoundDrawables uses the bounds as they are, which is why each drawable gets
        // setBounds before it is placed above its label.
        int size = AppUtils.dipToPx(context, 24.0F);

        busTab = (RadioButton) findViewById(R.id.tab_bus);
        Drawable drawable = context.getResources().getDrawable(R.drawable.map_supporting_bus_selector);
        drawable.setBounds(0, 0, size, size);
        busTab.setCompoundDrawables(null, drawable, null, null);

        metroTab = (RadioButton) findViewById(R.id.tab_metro);
        drawable = context.getResources().getDrawable(R.drawable.map_supporting_metro_selector);
        drawable.setBounds(0, 0, size, size);
        metroTab.setCompoundDrawables(null, drawable, null, null);

        schoolTab = (RadioButton) findViewById(R.id.tab_school);
        drawable = context.getResources().getDrawable(R.drawable.map_supporting_school_selector);
        drawable.setBounds(0, 0, size, size);
        schoolTab.setCompoundDrawables(null, drawable, null, null);

        houseTab = (RadioButton) findViewById(R.id.tab_house);
        drawable = context.getResources().getDrawable(R.drawable.map_supporting_house_selector);
        drawable.setBounds(0, 0, size, size);
        houseTab.setCompoundDrawables(null, drawable, null, null);

        hospitalTab = (RadioButton) findViewById(R.id.tab_hospital);
        drawable = context.getResources().getDrawable(R.drawable.map_supporting_hospital_selector);
        drawable.setBounds(0, 0, size, size);
        hospitalTab.setCompoundDrawables(null, drawable, null, null);

        bankTab = (RadioButton) findViewById(R.id.tab_bank);
        drawable = context.getResources().getDrawable(R.drawable.map_supporting_bank_selector);
        drawable.setBounds(0, 0, size, size);
        bankTab.setCompoundDrawables(null, drawable, null, null);

        supermarketTab = (RadioButton) findViewById(R.id.tab_supermarket);
        drawable = context.getResources().getDrawable(R.drawable.map_supporting_supermarket_selector);
        drawable.setBounds(0, 0, size, size);
        supermarketTab.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Checks the tabs in order and falls through to the shop icon, which covers both the
     * supermarket tab and the case where no tab is checked.
     */
    public BitmapDescriptor getSelectedTabIcon() {
        BitmapDescriptor icon;
        if (busTab.isChecked()) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_bus);
        } else if (metroTab.isChecked()) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_metro);
        } else if (schoolTab.isChecked()) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_school);
        } else if (houseTab.isChecked()) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_house);
        } else if (hospitalTab.isChecked()) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_hospital);
        } else if (bankTab.isChecked()) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_bank);
        } else {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_detail_shop);
        }
        return icon;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's visible text is the search keyword, so the label strings decide
        // what the POI search looks for; results arrive later in onGetPoiResult.
        RadioButton button = (RadioButton) findViewById(checkedId);
        // The search is centred on the place from the intent with a radius of 2000.
        poiSearch.searchNearby(new PoiNearbySearchOption().location(location).radius(2000).keyword(button.getText().toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_supporting);
        context = this;

        position = this.getIntent().getStringExtra("position");
        // The "position" extra puts longitude first: for "116.40,39.90", index 1 gives latitude
        // 39.90 and index 0 gives longitude 116.40, matching LatLng(latitude, longitude). A
        // missing extra, or one without a comma, throws here.
        location = new LatLng(Double.valueOf(position.split(",")[1]), Double.valueOf(position.split(",")[0]));

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(context.getResources().getString(R.string.map_supporting_title));

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapSupportingActivity.this.finish();
            }
        });

        placeName = this.getIntent().getStringExtra("name");
        placeAddress = this.getIntent().getStringExtra("address");

        // Inflated with no parent because it is only handed to InfoWindow and never added to this
        // layout.
        markerView = LayoutInflater.from(context).inflate(R.layout.view_map_marker_supporting, null);

        initTabs();

        mapView = (MapView) findViewById(R.id.supporting_map);
        // Removes the map view's child at index 1 before the scale and zoom controls are hidden.
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        // Each nearby search made through this instance reports back to onGetPoiResult of this
        // activity.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        setupMap(location);
        addLocationMarker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map's resources and the search instance when the activity ends.
        mapView.onDestroy();
        poiSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // On success the map is cleared and the place marker is restored before the results are
        // added. Not-found clears the results and restores the place marker. Network errors keep the
        // current markers. A null result or any other error is ignored.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            baiduMap.clear();
            addLocationMarker();
            // Each POI gets the icon of the tab that is checked at the time the result is handled.
            for (PoiInfo poiInfo:poiResult.getAllPoi()) {
                BitmapDescriptor icon = getSelectedTabIcon();
                MarkerOptions locationOption = new MarkerOptions().position(poiInfo.location).icon(icon).perspective(false).zIndex(7);
                Marker marker = (Marker) (baiduMap.addOverlay(locationOption));
                Bundle bundle = new Bundle();
                bundle.putString("name", poiInfo.name);
                bundle.putString("address", poiInfo.address);
                marker.setExtraInfo(bundle);
            }
        } else if (poiResult != null && poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.map_supporting_no_find), ParameterConfig.TOAST_TIME);
            baiduMap.clear();
            addLocationMarker();
        } else if (poiResult != null && (poiResult.error == SearchResult.ERRORNO.NETWORK_ERROR || poiResult.error == SearchResult.ERRORNO.NETWORK_TIME_OUT)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
