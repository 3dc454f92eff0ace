/*
 * Loads the settings for a named city and decodes them into an InitSetting with Gson.
 * requestSetting sends flag 106, the only flag onRequestSuccess handles. getInitSetting returns
 * null until a matching reply arrives.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.pelsatra.laoshifu.bean.InitSetting;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class InitSettingHttp extends HttpRequest {

    private InitSetting initSetting;

    public InitSettingHttp(Context context, INetResult inetResult) {
        super(context, inetResult);
    }

    public InitSetting getInitSetting() {
        return initSetting;
    }

    public void requestSetting(String cityName) {
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("areasetting", cityName, "getsetting.json"), 106);
    }

    @Override
    public void onRequestSuccess(String result, int requestFlag) throws IOException {
        if (requestFlag == 106) {
            try {
                JSONObject json = new JSONObject(result);
                // The value under key 200 is taken as text and handed to Gson for a second parse.
                // If that key is absent, the JSONException is caught and initSetting keeps its
                // prior value.
                initSetting = new Gson().fromJson(json.getString("200"),
                        InitSetting.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
