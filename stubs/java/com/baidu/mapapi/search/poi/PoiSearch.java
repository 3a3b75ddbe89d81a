// Stand-in for the Baidu search SDK's PoiSearch: searches the points of interest of the
// stand-in's place list (Places) and answers on the main thread, after the caller's code has run,
// through the listener set at that time; nothing once destroyed.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        answer(new PoiResult(Places.nearby(option.location, option.radius, option.keyword)));
    }

    public void searchInCity(PoiCitySearchOption option) {
        answer(new PoiResult(Places.inCity(option.city, option.keyword)));
    }

    public void destroy() {
        listener = null;
    }

    private void answer(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
