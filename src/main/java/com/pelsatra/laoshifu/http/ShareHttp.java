/*
 * Reports a share record by sending the sharing user's id and the new user's id in a GET path
 * under request code 107. onRequestSuccess is empty, so nothing from the reply is kept on this
 * object.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

public class ShareHttp extends HttpRequest {


    public ShareHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    public void sendShareUserId(String shareUserId, String newUserId) {
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("share", shareUserId, newUserId, "addShareRecord.json"), 107);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
    }
}
