/*
 * Queries a phone user's remaining chance balance and system reward, keeping both as strings along
 * with a success flag. requestAccount sends flag 104, onRequestSuccess fills the fields from the
 * reply, and the integer getters parse the stored strings.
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
 * 我的账户 http
 * 
 */

public class MyAccountHttp extends HttpRequest{
	
	private String accountNum = "-10000";//个人账户Chance的剩余量
	private String sysReward = "0";//系统补贴
	private boolean isSuccess = false;
	public MyAccountHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public int getAccountNumInteger() {
		// Throws NumberFormatException if the stored balance is not an integer string.
		int result = Integer.valueOf(accountNum);
		return result;
	}
	
	public String getSysReward() {
		return sysReward;
	}
	
	public int getTotalNumInteger() {
		// A negative balance counts as zero, so the total is just sysReward. For example,
		// accountNum 3 with sysReward 2 gives 5, while the default -10000 with sysReward 2 gives
		// 2.
		if(Integer.valueOf(accountNum)<0){
			return Integer.valueOf(sysReward);
		}else{
			int result = Integer.valueOf(accountNum)+Integer.valueOf(sysReward);
			return result;
		}
	}
	
	/**
	 * 查询个人账户余额
	 * @param userPhone 用户手机号
	 */
	public void requestAccount(String userPhone){
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rfuser", userPhone, "getKillChance.json"), 104);
	}


	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		if(requestFlag == 104){	
			try {
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				if (retCode.equals("200")) {
					isSuccess = true;
					accountNum  = json.getString("retMsg");
					sysReward = json.getString("sysReward");
				}else{//查询失败，余额置0
					isSuccess = false;
					accountNum  = "0";
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
