/*
 * Sends a sign-in request for the current user, identified by user id, under request code 111. The
 * server's retMsg text is kept so the caller can show it through getRetMsg.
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

public class SignHttp extends HttpRequest {

    private String retMsg;

    public SignHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void sign() {
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("areasetting", AppHolder.getInstance().getUser().getUserId(),"signin"), 111);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 111) {
            try {
                JSONObject response = new JSONObject(responseStr);
                String retCode = response.getString("retCode");
                // retMsg is stored whatever the value of retCode, so it holds failure texts as
                // well as success texts. If either key is missing, the JSONException is printed
                // and retMsg keeps its earlier value.
                retMsg = response.getString("retMsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
