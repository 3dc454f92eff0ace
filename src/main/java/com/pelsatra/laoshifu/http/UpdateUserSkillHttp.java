/*
 * Sends a user's new skill text to the server as a GET request and keeps the outcome.
 * requestUpdate issues the call with action code 0. onRequestSuccess then parses the JSON reply
 * into isSuccess and responseMsg, which the getters expose afterwards.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserSkillHttp extends HttpRequest {

	private Context mContext;
	private boolean isSuccess = false;
	private String responseMsg;
	
	public boolean isSuccess() {
		return isSuccess;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	
	public UpdateUserSkillHttp(Context mContext, INetResult mINetResult) {
		super(mContext, mINetResult);
		this.mContext = mContext;
	}
	
	public void requestUpdate(String userId,String userSkill)
	{
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		sb.append("seckill").append("/")
		.append(StringUtil.getParamStr("rfuser",userId, userSkill,"updateSkill.json"));
		getRequest(sb.toString(), 0);
	}

	@Override
	public void onRequestSuccess(String result, int actionCode) throws IOException {
		if(actionCode == 0)
		{
			try {
				JSONObject jsonObject = new JSONObject(result);
				String retCode = jsonObject.getString("retCode");
				responseMsg = jsonObject.getString("retMsg");
				// Only the exact string "200" counts as success; "201" or "200 " both set
				// isSuccess false.
				if(retCode.equals("200"))
					isSuccess = true;
				else
					isSuccess = false;
			} catch (JSONException e) {
				// A malformed or incomplete reply is treated as a failure; responseMsg may keep an
				// older message.
				e.printStackTrace();
				isSuccess = false;
			}
		}
	}

}
