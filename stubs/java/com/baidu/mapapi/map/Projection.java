// Stand-in for the Baidu map SDK's Projection: converts between points of the map view and
// coordinates, in a Web Mercator projection whose world is 256 * 2^zoom pixels wide, centred on
// the map status's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(LatLng center, float zoom, int width, int height) {
        this.worldSize = 256 * Math.pow(2, zoom);
        this.centerX = worldX(center.longitude);
        this.centerY = worldY(center.latitude);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double screenX, double screenY) {
        double x = centerX + screenX - width / 2.0;
        double y = centerY + screenY - height / 2.0;
        double n = Math.PI * (1 - 2 * y / worldSize);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), (x / worldSize - 0.5) * 360);
    }

    Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) - centerX + width / 2.0),
                (int) Math.round(worldY(latLng.latitude) - centerY + height / 2.0));
    }

    private double worldX(double longitude) {
        return (longitude / 360 + 0.5) * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
