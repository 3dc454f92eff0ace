/*
 * Asks the seckill server to reset the password for a phone number with one GET request tagged
 * flag 0. From the JSON reply it records whether retCode was 200, along with the server's retMsg.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码 http
 * 
 */

public class ForgetPasswordHttp extends HttpRequest{

	private boolean isSuccess = false;
	
	private String responseMsg;

	private Context mContext;
	
	public ForgetPasswordHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
		this.mContext = mContext;
	}

	public boolean isSuccess() {
		return isSuccess;
	}
	
	public String getResponseMsg() {
		return responseMsg;
	}

	/**
	 * 发起找回密码的请求
	 * @param userPhone 用户手机号，userPassword 用户密码
	 */
	public void requestUpdate(String userPhone, String userPassword){
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userPhone, userPassword, "forgetPasswd.json"), 0);		
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		try {
			if(requestFlag == 0){
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				// Only a retCode of exactly "200" counts as success. A missing retCode or retMsg
				// throws, which is handled below as a failure and leaves responseMsg as it was.
				responseMsg = json.getString("retMsg");
				if (retCode.equals("200")) {
					isSuccess  = true;
				}else{
					isSuccess  = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			//解析失败时按失败处理
			isSuccess  = false;			
		}
	}

}
