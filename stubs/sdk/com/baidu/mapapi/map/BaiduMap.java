/*
 * Stand-in for the Baidu map SDK (its map renderer cannot be had here): keeps the map's status, overlays and
 * listeners. Nothing is drawn: each marker is a small image inside the map view that reports a click
 * to the marker listener, and an info window's view is shown in the map view. Like Baidu's map it starts
 * centred on Beijing (Tiananmen).
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final FrameLayout mapView;
    private final LinearLayout markerViews;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private View infoWindowView;

    BaiduMap(FrameLayout mapView) {
        this.mapView = mapView;
        markerViews = new LinearLayout(mapView.getContext());
        mapView.addView(markerViews);
    }

    /**
     * Ignored in this stub, unlike the Baidu map, which turns its my-location layer on or off
     * here.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The configuration is dropped in this stub, whereas the Baidu map uses it to style the
     * location marker.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.status.target != null ? update.status.target : status.target, update.status.zoom);
        final MapStatus changed = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(changed);
                    statusChangeListener.onMapStatusChange(changed);
                    statusChangeListener.onMapStatusChangeFinish(changed);
                }
            }
        });
    }

    /**
     * Only MarkerOptions are handled here; other overlay options, such as polylines, which the
     * Baidu map draws, throw ClassCastException. The icon is added in order to a plain layout, not
     * placed at the marker's position.
     */
    public Overlay addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position);
        ImageView icon = new ImageView(mapView.getContext());
        if (markerOptions.icon != null) {
            icon.setImageResource(markerOptions.icon.resourceId);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerViews.addView(icon);
        overlays.add(marker);
        return marker;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        infoWindowView = infoWindow.view;
        mapView.addView(infoWindowView);
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    public void clear() {
        overlays.clear();
        markerViews.removeAllViews();
        hideInfoWindow();
    }
}
