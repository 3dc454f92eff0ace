/*
 * Logs a user in and out against the seckill server with GET requests, using flag 100 for login
 * and 103 for logout. requestLogin keeps the phone and password in fields because the reply
 * handler needs them to store the returned token and initialise the user data. A second login on
 * the same instance before the first reply would overwrite them. Results are read through
 * isSuccess, isExitSuccess and getErrorMsg.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求 http
 * 
 */

public class LoginHttp extends HttpRequest {
	
	private boolean isSuccess = false;
	
	private boolean isExitSuccess = false;

	private String errorMsg;

	private Context mContext;
	private String userPhone;
	private String userPassword;
	private int requestCode;
	
	public LoginHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
		this.mContext = mContext;
	}

	public boolean isSuccess() {
		return isSuccess;
	}
	
	public boolean isExitSuccess() {
		return isExitSuccess;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * 发起登录请求
	 * @param userPhone 用户手机号，userPassword 用户密码
	 */
	public void requestLogin(String userPhone, String userPassword){
		this.userPhone = userPhone;
		this.userPassword = userPassword;
		// Sends the token saved by the last successful login for this phone, or the literal
		// nullToken if none is stored, followed by the platform name and the device IMEI.
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userPhone, userPassword,
				SharedPrefsUtil.getValue(mContext, "userToken"+userPhone, "nullToken"), "android",
				DeviceUtil.getDeviceIMEI(mContext), "userLogin.json"), 100);		
	}
	
	/**
	 * 请求注销
	 */
	public void requestExitLogin(String userPhone){
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userPhone, "userLogout.json"), 103);		
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		//登录
		if(requestFlag == 100){			
			try {
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				//登录是否成功
				if (retCode.equals("200")) {
					//获取userToken
					String userToken = json.getString("userToken");
					// The token is stored per phone before initUserData runs, so the next login
					// for this phone sends it back.
					SharedPrefsUtil.putValue(mContext, "userToken"+userPhone, userToken);
					isSuccess  = true;
					LoginUtil.initUserData(mContext, userPhone, userPassword, result, true);
				}else{
					//登录失败，获取错误信息
					errorMsg  = json.getString("errorMsg");
					isSuccess  = false;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				//解析失败时按登录失败处理
				isSuccess  = false;
			}
		}
		//注销
		if (requestFlag == 103) {
			try {
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				if (retCode.equals("200")) {
					isExitSuccess  = true;
				}else{
					isExitSuccess  = false;
				}
			} catch (JSONException e) {
				// A parse failure here leaves isExitSuccess at its previous value.
				e.printStackTrace();
			}
		}
	}

}
