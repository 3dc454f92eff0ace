/*
 * Supports an order screen with two lookups. Flag 0 checks whether a phone number maps to a user
 * id. Flag 1 fetches the latest position for an order, given the current coordinates.
 * onRequestSuccess fills the matching fields, which callers read through the getters after the
 * callback.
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
 * 订单详情 http
 * 
 */

public class OrderDetailHttp extends HttpRequest {

	private boolean isGetUserIdSuccess = false;
	
	private String userIdMsg;

	/**
	 * newLat and newLon stay at 0.0 until a flag 1 reply is parsed.
	 */
	private double newLat;

	private double newLon;
	
	public OrderDetailHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
	}

	public boolean isGetUserIdSuccess() {
		return isGetUserIdSuccess;
	}

	public String getUserIdMsg() {
		return userIdMsg;
	}

	public double getNewLat() {
		return newLat;
	}

	public double getNewLon() {
		return newLon;
	}

	/**
	 * 查询用户id,
	 * @param userPhone
	 */
	public void requestUserIdByPhone(String userPhone){
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userPhone, "getUserId.json"), 0);
	}
	
	/**
	 * 请求最新的求职者位置
	 * @param lat 当前纬度，lon 当前经度，orderId 订单ID
	 */
	public void requestNewLatLon(String lat, String lon, String orderId){
		// The order id carries the .json suffix itself, so order 42 yields the segment 42.json.
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("realtimeloc", "getcurrentloc", lat, lon, orderId + ".json"), 1);		
	}
	
	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		try {
			if(requestFlag == 0){
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				userIdMsg = json.getString("retMsg");
				if (retCode!=null&&retCode.equals("200")) {
					isGetUserIdSuccess = true;				
				}else{
					isGetUserIdSuccess = false;	
				}
			}			
			if(requestFlag == 1){
				JSONObject json = new JSONObject(result);
				newLat = json.getDouble("lat");
				// If lat parses but lon is missing, newLat is updated while newLon keeps its old
				// value.
				newLon = json.getDouble("lon");
			}
		} catch (JSONException e) {
			// Parse failures are only printed, and isGetUserIdSuccess keeps its previous value.
			e.printStackTrace();
		}
		
	}

}
