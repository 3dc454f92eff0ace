/*
 * Asks the server for the order information needed to start an Alipay payment.
 * requestZhifubaoPayOrder sends the user's phone with the order details under request code 105.
 * onRequestSuccess stores orderInfo, which the caller reads through getOrderInfo.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHttp extends HttpRequest {

    private String orderInfo;

    public PayHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    /**
     * 请求支付宝支付的订单信息
     */
    public void requestZhifubaoPayOrder(int orderId, int price, String productName, String payStr) {
        // The int values are turned into strings so that every value is handed to
        // StringUtil.getParamStr in the order shown.
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("thirdparty", "pay"
                , AppHolder.getInstance().getUser().getUserPhone(), String.valueOf(orderId), String.valueOf(price), productName, payStr, "getOrderDetail.json"), 105);
    }


    public String getOrderInfo() {
        return orderInfo;
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 105) {
            try {
                JSONObject response = new JSONObject(responseStr);
                // orderInfo is set only when retCode is the string "200". On any other code, or on
                // bad JSON, it keeps its earlier value, which is null before the first success.
                if ("200".equals(response.getString("retCode"))) {
                    orderInfo = response.getString("orderInfo");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
