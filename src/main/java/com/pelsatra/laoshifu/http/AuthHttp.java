/*
 * Sends a real-name verification request for the logged-in user and keeps the server's retCode and
 * retMsg from the JSON reply. Call auth, then read the getters once the INetResult callback
 * reports success; both are null until a reply is parsed.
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

/**
 * 实名认证 http
 * 
 */

public class AuthHttp extends HttpRequest {
	
	private String retCode;	
	private String retMsg;	
	
	public AuthHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
	}
	
	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
	
	/**
	 * 发起实名认证请求
	 * @param realName 真实姓名
	 * @param idNumber 身份证号
	 */
	public void auth(String realName, String idNumber) {
		// The parameters go to StringUtil.getParamStr in the order user id, id number, real name.
		// AppHolder must already hold a user. Flag 0 is the only flag onRequestSuccess parses.
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser",
				AppHolder.getInstance().getUser().getUserId(), idNumber, realName, "realnameAuth.json"), 0);
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		try {
			if(requestFlag == 0){
				JSONObject json = new JSONObject(result);
				retCode = json.getString("retCode");
				retMsg = json.getString("retMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
