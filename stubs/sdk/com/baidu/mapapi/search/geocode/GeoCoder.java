/*
 * Stand-in for the Baidu search SDK (its geocoding service cannot be had here): answers on the main thread. There is no
 * map data: a geocode gives the device fix's point (LocationUtil) for the address asked for, and a reverse
 * geocode gives one point of interest at the given point, named by the fix's address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.hyphenate.easeui.utils.LocationUtil;

import java.util.Collections;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        BDLocation fix = LocationUtil.getInstance().getBdLocation();
        final GeoCodeResult result = new GeoCodeResult(fix == null ? null : new LatLng(fix.getLatitude(), fix.getLongitude()));
        if (fix == null) {
            result.error = com.baidu.mapapi.search.core.SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        BDLocation fix = LocationUtil.getInstance().getBdLocation();
        PoiInfo poi = new PoiInfo();
        poi.location = option.location;
        poi.address = fix == null ? "" : fix.getAddrStr();
        poi.name = poi.address;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(Collections.singletonList(poi));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
