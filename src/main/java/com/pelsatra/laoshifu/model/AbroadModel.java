/*
 * Fetches Abroad records for the device's current city. The city name comes from the location
 * singleton, loses its "市" character and is converted to pinyin spelling before it is sent to the
 * API. BaseHttp then passes the resulting list to the listener.
 */
package com.pelsatra.laoshifu.model;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.Abroad;
import com.pelsatra.laoshifu.retrofit.BaseHttp;
import com.pelsatra.laoshifu.retrofit.HttpResultListener;
import com.pelsatra.laoshifu.retrofit.RetrofitClient;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class AbroadModel extends BaseHttp<List<Abroad>>{

    public AbroadModel(LifecycleProvider lifecycleProvider, HttpResultListener<List<Abroad>> httpResultListener) {
        super(lifecycleProvider, httpResultListener);
    }

    public void requestAbroad()
    {
        String area = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));
        request(RetrofitClient.getInstance().getApi().requestAbroad(area));
    }
}
