/*
 * Posts a user's feedback text, with their phone and city, as form parameters and keeps retCode
 * and retMsg from the JSON reply. Read the getters after the INetResult callback; both are null
 * before any reply.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈 http
 * 
 */
public class FeedBackHttp extends HttpRequest{

	private String retCode;
	private String retMsg;
	
	public FeedBackHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
	}
	

	public String getRetCode() {
		return retCode;
	}


	public String getRetMsg() {
		return retMsg;
	}


	public void postFeedBackData(String userPhone, String adviceContent, String cityName) {
		RequestParams params = new RequestParams();
		params.put("userPhone", userPhone);
		params.put("adviceContent", adviceContent);
		params.put("cityName", cityName);
		// The three values travel in the POST body rather than in the path. Flag 0 routes the
		// reply to the parsing branch of onRequestSuccess.
		postRequest("http://203.0.113.10/seckill//rushfordInfo/commitAdvice.json", params, 0);
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		try {
			if(requestFlag == 0){
				JSONObject json = new JSONObject(result);
				retCode = json.getString("retCode");
				// A reply without retMsg throws here after retCode has already been updated.
				retMsg = json.getString("retMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
