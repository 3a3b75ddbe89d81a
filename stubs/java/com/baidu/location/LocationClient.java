// Stand-in for the Baidu location SDK's LocationClient, a device: once started, it reports on the
// main thread, to the listeners registered at that time, the position given by the system
// properties baidu.location.lat and baidu.location.lng (degrees, BD-09; by default central
// Zhengzhou), with the city, district, street and address that the stand-in's place list (Places)
// gives for it. A start or a request gives one fix (several in a row give one), and then one every
// scan span if that is 1000 ms or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                pending = true;
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        locate();
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(fix);
    }

    public void requestLocation() {
        if (started) {
            locate();
        }
    }

    private void locate() {
        if (!pending) {
            pending = true;
            handler.post(fix);
        }
    }

    private BDLocation currentLocation() {
        double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "34.752895"));
        double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "113.666275"));
        Places.Spot spot = option.isNeedAddress ? Places.reverse(new LatLng(lat, lng)) : null;
        if (spot == null) {
            return new BDLocation(lat, lng, null, null, null, "");
        }
        return new BDLocation(lat, lng, spot.city, spot.district, spot.street, spot.address);
    }
}
