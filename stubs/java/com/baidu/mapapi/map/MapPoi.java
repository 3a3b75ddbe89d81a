// Stand-in for the Baidu map SDK's MapPoi, a point of interest drawn on the base map. The
// stand-in map draws none, so OnMapClickListener.onMapPoiClick is never called.
package com.baidu.mapapi.map;

public final class MapPoi {
}
