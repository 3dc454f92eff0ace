/*
 * Sends two kinds of feedback about another user to the seckill server: a comment with star rating
 * and tag as a GET request whose path carries the values, and a complaint as a POST form. Both
 * take the current located city, strip every 市 character and convert it to spelling. Flags 0 and 1
 * mark the two requests, and onRequestSuccess parses both replies the same way into isSuccess and
 * responseMsg, which callers read after the callback.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论 http
 * 
 */

public class CommentHttp extends HttpRequest{

	/**
	 * Both request kinds share this flag, so it reflects whichever reply was handled last.
	 */
	private boolean isSuccess = false;//是否评论成功
	
	private String responseMsg;//服务器响应信息

	public CommentHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
	}

	public boolean isSuccess() {
		return isSuccess;
	}
	
	public String getResponseMsg() {
		return responseMsg;
	}

	/**
	 * 提交评论
	 * @param orderId 订单Id
	 * @param commentedUserId 被评价人Id,
	 * @param star 星级, 
	 * @param commentTag 评论标签，
	 */
	public void submitComment(String orderId, String commentedUserId, String star, String commentTag){
		String cityName = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));
		String userPhone = AppHolder.getInstance().getUser().getUserPhone();
		// Flag 0 routes this reply to the comment branch of onRequestSuccess.
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", cityName, orderId, userPhone, commentedUserId, star, commentTag, "uploadComment.json"), 0);
	}
	
	/**
	 * 提交申诉
	 * @param toUserId 信息所属人ID
	 * @param complainIndex 申诉项
	 * @param complainContent 申诉内容
	 */
	public void submitComplain(String toUserId, String complainIndex, String complainContent){
		String cityName = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));
		RequestParams params = new RequestParams();
		params.put("cityName", cityName);
		// The complainant is always the logged-in user; only the target comes from the caller.
		params.put("fromUserId", AppHolder.getInstance().getUser().getUserId());
		params.put("toUserId", toUserId);
		params.put("complainIndex", complainIndex);
		params.put("complainContent", complainContent);
		
		postRequest("http://203.0.113.10/seckill/rfuser/addComplain.json", params, 1);		
	}
	
	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		try {
			if(requestFlag == 0){
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
				// retMsg is read before the code is checked, so it is kept on failures too. If
				// retCode or retMsg is missing, the exception skips the rest and sets isSuccess to
				// false, and responseMsg keeps any earlier value.
				responseMsg = json.getString("retMsg");
				if (retCode.equals("200")) {
					isSuccess  = true;
				}else{
					isSuccess  = false;
				}				
			}
			if (requestFlag == 1) {
				JSONObject json = new JSONObject(result);
				String retCode = json.getString("retCode");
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
