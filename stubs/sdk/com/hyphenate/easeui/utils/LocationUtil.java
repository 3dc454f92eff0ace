/*
 * Stand-in for the app's EaseUI LocationUtil, which wrapped Baidu's LocationClient (a device service).
 * startLocation() reports one fix on the main thread, read from the system property "laoshifu.location"
 * ("province,city,district,lat,lng,address"), by default 山东省,临沂市,兰山区,35.06,118.35,山东省临沂市兰山区.
 */
package com.hyphenate.easeui.utils;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

public class LocationUtil {

    public interface MyLocationCallback {
        void onReceiveLocation(BDLocation location);
    }

    private static final String DEFAULT_FIX = "山东省,临沂市,兰山区,35.06,118.35,山东省临沂市兰山区";
    private static final LocationUtil instance = new LocationUtil();

    private BDLocation bdLocation;
    private MyLocationCallback callback;
    private boolean started;

    public static LocationUtil getInstance() {
        return instance;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setMyLocationCallback(MyLocationCallback callback) {
        this.callback = callback;
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                String[] f = System.getProperty("laoshifu.location", DEFAULT_FIX).split(",");
                bdLocation = new BDLocation(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5]);
                if (callback != null) {
                    callback.onReceiveLocation(bdLocation);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }
}
