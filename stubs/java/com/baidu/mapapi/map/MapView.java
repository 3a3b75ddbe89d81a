// Stand-in for the Baidu map SDK's MapView: a ViewGroup that shows a BaiduMap. Its children are
// the map surface (0), which draws the markers and turns taps and drags into map events, the logo
// (1), the zoom controls (2) and the scale (3), plus the info window's view while one is shown.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final LinearLayout zoomControls;
    private final TextView scaleControl;
    private final View surface;
    private View infoView;
    private boolean laidOut;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Baidu地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        scaleControl = new TextView(context);
        addView(scaleControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    /** The stand-in map holds no renderer or tiles, so there is nothing to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This stub's onDestroy only clears the map's overlays; the SDK's MapView also releases its
     * map engine and rendering resources when the host activity is destroyed.
     */
    public void onDestroy() {
        map.clear();
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** Redraws after a change of the map: markers, scale and info window. */
    void refresh() {
        surface.invalidate();
        // The scale shows the ground length of 100 pixels at the centre.
        LatLng left = map.getProjection().fromScreenLocation(new Point(0, mapHeight() / 2));
        LatLng right = map.getProjection().fromScreenLocation(new Point(100, mapHeight() / 2));
        double metres = (right.longitude - left.longitude) * 111320 * Math.cos(Math.toRadians(left.latitude));
        // The scale here is only a text label giving the ground length of 100 pixels, while the
        // SDK draws a graphic scale bar.
        scaleControl.setText(metres >= 1000 ? String.format("%.1f 公里", metres / 1000) : Math.round(metres) + " 米");
        View wanted = map.infoWindow == null ? null : map.infoWindow.view;
        if (wanted != infoView) {
            if (infoView != null) {
                removeView(infoView);
            }
            if (wanted != null) {
                addView(wanted, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            infoView = wanted;
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoView != null) {
            // The info window's bottom centre sits yOffset pixels below its point.
            Point point = map.getProjection().toScreenLocation(map.infoWindow.position);
            int x = point.x - infoView.getMeasuredWidth() / 2;
            int y = point.y + map.infoWindow.yOffset - infoView.getMeasuredHeight();
            infoView.layout(x, y, x + infoView.getMeasuredWidth(), y + infoView.getMeasuredHeight());
        }
        if (!laidOut && getWidth() > 0) {
            laidOut = true;
            map.onLaidOut();
        }
    }

    private TextView zoomButton(Context context, String label, final int levels) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(levels);
            }
        });
        return button;
    }

    private class Surface extends View {
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xFFF1EFE8);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection projection = map.getProjection();
            for (Marker marker : map.markersInDrawOrder()) {
                Bitmap bitmap = marker.icon.getBitmap(getContext());
                RectF bounds = marker.bounds(projection, getContext());
                canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The stub's surface knows only single-finger drags and taps, with no pinch zoom,
            // double-tap zoom or rotation. The SDK's map supports pinch zoom by default, so here
            // only the zoom buttons and status updates change the zoom.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.dragStart();
                    }
                    if (dragging) {
                        map.dragBy(event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.dragEnd();
                    } else {
                        map.tap(Math.round(event.getX()), Math.round(event.getY()));
                    }
                    break;
            }
            return true;
        }
    }
}
