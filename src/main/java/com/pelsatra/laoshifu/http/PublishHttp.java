/*
 * Uploads a new task through a GET request whose path carries every field, then reads retCode,
 * retMsg and userCount from the JSON reply. The getters hold meaningful values only after
 * onRequestSuccess has handled a request-code-0 reply.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;
import android.text.TextUtils;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishHttp extends HttpRequest {

    private String retCode;
    private String retMsg;

    private String userCount;

    public PublishHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    public void publish(String city, String title, String desc, String pics, String contactPhone,
                        String categoryId, String location, double longitude, double latitude) {

        // The city argument gets "_seckill" appended here, and the coordinates are turned into
        // text with String.valueOf, so a longitude of 116.4 is sent as "116.4".
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", city + "_seckill", title, desc,
                pics, contactPhone, categoryId, location, String.valueOf(longitude), String.valueOf(latitude), "uploadTask.json"), 0);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Falls back to 10 when no count has been read or it was empty. A non-numeric count makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getUserCountInt() {
        if (!TextUtils.isEmpty(userCount)) {
            return Integer.valueOf(userCount);
        }
        return 10;
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 0) {
            try {
                // getString throws at the first missing key, so fields are filled in order. A
                // reply lacking userCount still sets retCode and retMsg, while userCount keeps its
                // earlier value.
                JSONObject response = new JSONObject(responseStr);
                retCode = response.getString("retCode");
                retMsg = response.getString("retMsg");
                userCount = response.getString("userCount");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
