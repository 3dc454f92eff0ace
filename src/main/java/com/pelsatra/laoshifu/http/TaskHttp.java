/*
 * Runs three order requests for the device's location, told apart by request code. getOrderUrl
 * (code 0) fills seckillData, and confirmOrder (code 1) sends seckillId, md5, phone and
 * coordinates to fill seckillSuccessData. cancelOrder (code 109) sets isCancelSuccess and
 * cancelErrorMsg. Each result has its own field, so a reply of one kind leaves the others
 * untouched; each reads null or false until its reply arrives.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.SeckillData;
import com.pelsatra.laoshifu.bean.SeckillSuccessData;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskHttp extends HttpRequest {
    private SeckillData seckillData;
    private SeckillSuccessData seckillSuccessData;

    public SeckillData getSeckillData() {
        return seckillData;
    }

    public SeckillSuccessData getSeckillSuccessData() {
        return seckillSuccessData;
    }

    public TaskHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    /**
     * The city segment is the pinyin city name with "_seckill" appended, whereas confirmOrder
     * sends the bare pinyin name.
     */
    public void getOrderUrl(String seckillId) {
        if (LocationUtil.getInstance().getBdLocation() != null && LocationUtil.getInstance().getBdLocation().getCity() != null)
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", "")) + "_seckill", seckillId, "exposer.json"), 0);
    }

    /**
     * Coordinates are read from the same location object at call time and joined with "" into
     * text, so a latitude of 39.9 is sent as "39.9".
     */
    public void confirmOrder(String seckillId, String md5, String userPhone) {
        if (LocationUtil.getInstance().getBdLocation() != null && LocationUtil.getInstance().getBdLocation().getCity() != null) {
            String city = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));
            double longitude = LocationUtil.getInstance().getBdLocation().getLongitude();
            double latitude = LocationUtil.getInstance().getBdLocation().getLatitude();
            getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", city, seckillId, md5, userPhone, longitude + "", latitude + "", "execution.json"), 1);
        }
    }

    /**
     * The path uses the city argument, not the location, yet the request is still skipped when the
     * location or its city is unknown.
     */
    public void cancelOrder(String seckillId, String city, String employeeUserId) {
        if (LocationUtil.getInstance().getBdLocation() != null && LocationUtil.getInstance().getBdLocation().getCity() != null) {
            getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", city, seckillId, employeeUserId, "reverseOrder.json"), 109);
        }
    }

    /**
     * Both survive between cancel requests until a new code-109 reply overwrites them.
     */
    private String cancelErrorMsg;
    private boolean isCancelSuccess = false;

    public boolean isCancelSuccess() {
        return isCancelSuccess;
    }

    public String getCancelErrorMsg() {
        return cancelErrorMsg;
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        // The payload sits under "data"; getString yields it as JSON text, which Gson then maps
        // onto SeckillData.
        if (requestCode == 0) {
            try {
                JSONObject response = new JSONObject(responseStr);
                Gson gson = new Gson();
                seckillData = gson.fromJson(response.getString("data"), SeckillData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These are separate ifs, but the codes differ, so at most one branch runs for each reply.
        if (requestCode == 1) {
            try {
                JSONObject response = new JSONObject(responseStr);
                Gson gson = new Gson();
                seckillSuccessData = gson.fromJson(response.getString("data"), SeckillSuccessData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 109) {
            try {
                JSONObject response = new JSONObject(responseStr);
                String retCode = response.getString("retCode");
                // retMsg is kept on success as well, so cancelErrorMsg holds the server message
                // whatever the outcome; a missing retMsg throws, and the catch then sets
                // isCancelSuccess to false.
                cancelErrorMsg = response.getString("retMsg");
                if (retCode.equals("200")) {
                    isCancelSuccess = true;
                } else {
                    isCancelSuccess = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isCancelSuccess = false;
            }
        }
    }
}
