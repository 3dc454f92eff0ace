/*
 * Fetches the order list for the device's current city and turns the JSON array reply into
 * OrderForm objects. A caller starts the request with requestTaskList, and the async framework
 * later calls onRequestSuccess, which stores the parsed list for getOrders to return. getOrders
 * returns null until that callback has handled a request-code-0 reply.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.util.List;

public class OrderListHttp extends HttpRequest {

    /**
     * Values for the queryFlag argument of requestTaskList; they are placed into the request path
     * unchanged.
     */
    public static final String QUERYFLAG_PUBLISH = "publish";
    public static final String QUERYFLAG_RECEIVE = "receive";

    private List<OrderForm> orders;

    public List<OrderForm> getOrders() {
        return orders;
    }

    public OrderListHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    /**
     * Sends nothing when the location or its city is unknown, so no reply arrives and orders keeps
     * whatever it held before.
     */
    public void requestTaskList(String queryFlag, String phoneNum) {

        // City name from the current location, without the trailing "市", spelled in pinyin
        if (LocationUtil.getInstance().getBdLocation() != null && LocationUtil.getInstance().getBdLocation().getCity() != null)
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", "list",
                PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", "")), queryFlag, phoneNum + ".json"), 0);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 0) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic List<OrderForm> type, which
            // Gson cannot get from a plain class literal.
            orders = gson.fromJson(responseStr, new TypeToken<List<OrderForm>>() {
            }.getType());
        }
    }
}
