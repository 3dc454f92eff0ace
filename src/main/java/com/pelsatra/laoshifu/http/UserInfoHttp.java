/*
 * Fetches a user's profile by id, turns it into a User with Gson, and caches the photo and name in
 * shared preferences under keys built from the user id. requestUserInfo uses action code 110, and
 * onRequestSuccess acts only on that code. getUser then returns the parsed user.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.pelsatra.laoshifu.bean.User;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHttp extends HttpRequest {

	private User user;
	private boolean isSuccess = false;

	public User getUser() {
		return user;
	}

	public UserInfoHttp(Context mContext, INetResult mINetResult) {
		super(mContext, mINetResult);
	}
	
	public void requestUserInfo(String userId)
	{
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		sb.append("seckill").append("/")
		.append(StringUtil.getParamStr("rfuser",userId,"getUserProfile.json"));
		// Code 110 must match the check in onRequestSuccess.
		getRequest(sb.toString(), 110);
	}

	@Override
	public void onRequestSuccess(String result, int actionCode) throws IOException {
		if(actionCode == 110)
		{
			Gson gson = new Gson();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The profile is the value stored under the key "200"; getString returns it as
				// JSON text, which Gson then parses.
				String userJson = jsonObject.getString("200");
				user = gson.fromJson(userJson, User.class);
				if(null != user){
					// Keys join the id and a suffix, so user id "42" is stored as "42header" and
					// "42nickName".
					SharedPrefsUtil.putValue(mContext, user.getUserId()+"header", user.getUserPhoto());
					SharedPrefsUtil.putValue(mContext, user.getUserId()+"nickName", user.getUserName());
				}
					
			} catch (JSONException e) {
				// If parsing fails, user keeps its previous value and nothing is cached.
				e.printStackTrace();
			}
		}
	}

}
