/*
 * Posts a recruitment record to one update endpoint in two ways, both sending the full field set.
 * updateZhaopin sends recruitmentState "1" under action code 0, and deleteZhaopin sends "0" under
 * action code 1. onRequestSuccess reads retCode and retMsg from either reply into fields the
 * getters expose. Each reply overwrites the last, and both values are null before any reply.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaopinEditHttp extends HttpRequest {

	/**
	 * Replies to both calls write here, so with two requests in flight the getters show whichever
	 * reply was handled last.
	 */
	private String retCode;
	private String retMsg;
	
	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public ZhaopinEditHttp(Context mContext, INetResult mINetResult) {
		super(mContext, mINetResult);
	}
	
	/**
	 * Sends all thirteen arguments plus a fixed recruitmentState of "1", and tags the reply with
	 * action code 0 for onRequestSuccess.
	 */
	public void updateZhaopin(String recruitmentId,String recruitmentTitle,String recruitmentCity,String recruitmentType, String recruitmentDegree, String recruitmentNumber, String recruitmentDetail,
			 String recruitmentLocaltion, String recruitmentSalary, String salaryType, String companyName, String contactUsername, String contactPhone)
	{
		RequestParams params = new RequestParams();
		params.put("recruitmentId", recruitmentId);
		params.put("recruitmentTitle", recruitmentTitle);
		params.put("recruitmentCity", recruitmentCity);
		params.put("recruitmentType", recruitmentType);
		params.put("recruitmentDegree", recruitmentDegree);
		params.put("recruitmentNumber", recruitmentNumber);
		params.put("recruitmentDetail", recruitmentDetail);
		params.put("recruitmentLocaltion", recruitmentLocaltion);
		params.put("recruitmentState", "1");
		params.put("recruitmentSalary", recruitmentSalary);
		params.put("salaryType", salaryType);
		params.put("companyName", companyName);
		params.put("contactUsername", contactUsername);
		params.put("contactPhone", contactPhone);
		
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		sb.append("seckill/")
		.append("/recruitment/updateRecruitment.json");
		postRequest(sb.toString(), params, 0);
	}
	
	
	/**
	 * Deletion is the same POST to updateRecruitment.json with recruitmentState "0" instead of
	 * "1", so it still takes every field. Action code 1 marks its reply apart from an update's.
	 */
	public void deleteZhaopin(String recruitmentId,String recruitmentTitle,String recruitmentCity,String recruitmentType, String recruitmentDegree, String recruitmentNumber, String recruitmentDetail,
			 String recruitmentLocaltion, String recruitmentSalary, String salaryType, String companyName, String contactUsername, String contactPhone)
	{
		RequestParams params = new RequestParams();
		params.put("recruitmentId", recruitmentId);
		params.put("recruitmentTitle", recruitmentTitle);
		params.put("recruitmentCity", recruitmentCity);
		params.put("recruitmentType", recruitmentType);
		params.put("recruitmentDegree", recruitmentDegree);
		params.put("recruitmentNumber", recruitmentNumber);
		params.put("recruitmentDetail", recruitmentDetail);
		params.put("recruitmentLocaltion", recruitmentLocaltion);
		params.put("recruitmentState", "0");
		params.put("recruitmentSalary", recruitmentSalary);
		params.put("salaryType", salaryType);
		params.put("companyName", companyName);
		params.put("contactUsername", contactUsername);
		params.put("contactPhone", contactPhone);
		
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		sb.append("seckill/")
		.append("/recruitment/updateRecruitment.json");
		postRequest(sb.toString(), params, 1);
	}
	

	@Override
	public void onRequestSuccess(String result, int actionCode) throws IOException {
		// Both branches parse the same two keys; the action code only records which call produced
		// the reply. A missing key or bad JSON is logged, and retCode may already be overwritten
		// when reading retMsg fails.
		if(actionCode == 0)
		{
			try {
				JSONObject jsonObject = new JSONObject(result);
				retCode = jsonObject.getString("retCode");
				retMsg = jsonObject.getString("retMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(actionCode == 1)
		{
			try {
				JSONObject jsonObject = new JSONObject(result);
				retCode = jsonObject.getString("retCode");
				retMsg = jsonObject.getString("retMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
