/*
 * Changes a user's nickname through a GET request with code 3. It records whether the server
 * answered retCode "200", along with the returned retMsg. isSuccess stays false until such a reply
 * has been parsed.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNickNameHttp extends HttpRequest {

    private boolean isSuccess = false;
    private Context mContext;
    private String responseMsg;

    public UpdateNickNameHttp(Context context, INetResult listener) {
        super(context, listener);
        mContext = context;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void requestUpdate(String userId, String nickName) {

        // Request code 3 must match the check in onRequestSuccess; replies with any other code are
        // ignored.
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userId, nickName, "updateNickName.json"), 3);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException
    {
        if (requestCode == 3) {
            try {
                // A missing retCode or retMsg throws, and the catch sets isSuccess to false. If
                // only retMsg is missing, responseMsg keeps its earlier value.
                JSONObject response = new JSONObject(responseStr);
                String retCode = response.getString("retCode");
                responseMsg =  response.getString("retMsg");
                if(retCode.equals("200"))
                {
                    isSuccess =true;
                } else
                {
                    isSuccess = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isSuccess =  false;
            }
        }
    }
}
