// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    /** The map that shows this overlay, or null once removed. */
    BaiduMap map;
    int zIndex;
}
