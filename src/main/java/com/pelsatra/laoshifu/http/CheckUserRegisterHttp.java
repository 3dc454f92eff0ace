/*
 * Asks the server whether a phone number is registered and records the answer in isRegister, which
 * stays false until a reply with flag 0 is parsed.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserRegisterHttp extends HttpRequest{

	private boolean isRegister;
	
	public CheckUserRegisterHttp(Context context, INetResult inetResult) {
		super(context, inetResult);
	}
	
	public boolean isRegister() {
		return isRegister;
	}

	/**
	 * 查询手机是否注册过
	 * @param userPhone
	 */
	public void requestUserIdByPhone(String userPhone){
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userPhone, "getUserId.json"), 0);
	}
		
	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		try {
			if(requestFlag == 0){
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				// The value is discarded, but a reply without retMsg throws here and leaves
				// isRegister unchanged.
				json.getString("retMsg");
				// Only code 404 means the number is not registered. Any other code, such as 200 or
				// 500, counts as registered.
				if (retCode!=null&&retCode.equals("404")) {
					//手机号不存在
					isRegister = false;
				}else {
					//存在
					isRegister = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
