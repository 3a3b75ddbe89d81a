// Stand-in for the Baidu map SDK's Marker: an icon drawn at a position on the map, which the
// user can tap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;
    private Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** Where the icon lies on the map view, its anchor point on the marker's position. */
    RectF bounds(Projection projection, Context context) {
        Bitmap bitmap = icon.getBitmap(context);
        Point point = projection.toScreenLocation(position);
        float left = point.x - anchorX * bitmap.getWidth();
        float top = point.y - anchorY * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    /** Takes the marker off its map; does nothing if the map has already dropped it. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
