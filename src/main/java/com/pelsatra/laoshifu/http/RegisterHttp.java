/*
 * Registers a new user through a GET request whose path carries the account fields plus "android"
 * and the device IMEI. When the reply has retCode "200", it keeps the userId and saves userToken
 * in shared preferences under a key built from the registered name; otherwise it keeps retMsg.
 * requestRegister must run before the reply is handled so that registerPhone is set for that key.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHttp extends HttpRequest {

    private boolean isSuccess = false;
    private String userId;
    /**
     * Kept because DeviceUtil and SharedPrefsUtil both need a Context.
     */
    private Context mContext;
    private String retMsg;
    /**
     * Holds the userName of the last request and is used as the suffix of the stored token key;
     * for example, "user1" gives the key "userTokenuser1".
     */
    private String registerPhone;

    public RegisterHttp(Context context, INetResult listener) {
        super(context, listener);
        mContext = context;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void requestRegister(String userName, String pwd, String userAge, String userSex, String userPhone, String userLocation, String userSkill, String trueName, String idCardNo, String userInviteCode) {
        registerPhone = userName;
        // TextUtils.isEmpty treats null and "" alike, so either one is replaced by the fixed
        // placeholder string before the path is built.
        if (TextUtils.isEmpty(trueName))  trueName="AnyName";
        if (TextUtils.isEmpty(idCardNo))  idCardNo="NoIdCard";
        if (TextUtils.isEmpty(userInviteCode))  userInviteCode="NoShareCode";
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userName, pwd,
                userAge, userSex, userPhone, userLocation, userSkill, "android",
                DeviceUtil.getDeviceIMEI(mContext), trueName, idCardNo , userInviteCode,"addUser.json"), 0);
    }


    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        // This handler does not check requestCode, so any reply delivered to this object is
        // treated as a registration reply.
        try {
            JSONObject response = new JSONObject(responseStr);
            // A missing retCode throws JSONException, and the catch then marks failure.
            if ((response.getString("retCode")).equals("200")) {
                isSuccess = true;
                // If userToken or userId is missing, getString throws after isSuccess has already
                // been set to true, and the catch sets it back to false.
                String token = response.getString("userToken");
                userId = response.getString("userId");
                Log.d("RegisterHttp", "userId:" + userId);
                SharedPrefsUtil.putValue(mContext, "userToken" + registerPhone, token);
            } else {
                retMsg = response.getString("retMsg");
                isSuccess = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }
    }
}
