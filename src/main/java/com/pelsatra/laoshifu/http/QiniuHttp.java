/*
 * Requests an image upload token for Qiniu storage under request code 101. The qnToken field of
 * the reply is kept for getToken, which returns null until a reply holding that key has been
 * parsed.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuHttp extends HttpRequest {

    private String token;

    public QiniuHttp(Context context, INetResult listerner) {
        super(context, listerner);
    }

    public void requestImageToken() {
        getRequest("http://203.0.113.10/seckill/"
                        + StringUtil.getParamStr("seckill", "getQNUploadToken.json"),
                101);
    }

    public String getToken() {
        return token;
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 101) {
            try {
                JSONObject response = new JSONObject(responseStr);
                // No retCode check is made here, so any reply with qnToken replaces the token. A
                // missing key throws JSONException, which is printed, and the old value stays.
                token = response.getString("qnToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
