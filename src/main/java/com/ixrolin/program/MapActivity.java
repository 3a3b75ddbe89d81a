package com.ixrolin.program;

import com.baidu.mapapi.map.MapView;

/**
 * Base of the map screens. Subclasses assign mMapView in onCreate; from then on the map view
 * follows the activity's lifecycle from here.
 */
public class MapActivity extends BaseActivity {

	protected MapView mMapView;

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}
}
