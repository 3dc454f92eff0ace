/*
 * Fetches the current user's purchase records and keeps them as a list of PayDetail objects.
 * requestData builds the path from the user's phone number and sends a GET under request code 0.
 * onRequestSuccess parses the reply only for that code, so getPayDetails returns null until such a
 * reply has arrived.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.bean.PayDetail;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.util.List;

public class PayDetailListHttp extends HttpRequest {
    public List<PayDetail> getPayDetails() {
        return payDetails;
    }

    private List<PayDetail> payDetails;

    public PayDetailListHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    public void requestData(){
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("thirdparty", "pay", AppHolder.getInstance().getUser().getUserPhone(),"getBuyRecords.json"), 0);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 0) {
            Gson gson = new Gson();
            // The whole reply body must be a JSON array. The anonymous TypeToken subclass keeps
            // the generic element type, so Gson builds PayDetail objects rather than untyped maps.
            payDetails = gson.fromJson(responseStr, new TypeToken<List<PayDetail>>() {
            }.getType());
        }
    }
}
