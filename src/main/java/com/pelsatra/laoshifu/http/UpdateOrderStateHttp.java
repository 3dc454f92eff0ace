/*
 * Sends a GET under action code 108 for one order, with a path built from the current city and the
 * order id; the reply body is not read.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

public class UpdateOrderStateHttp extends HttpRequest {

	
	public UpdateOrderStateHttp(Context mContext, INetResult mINetResult) {
		super(mContext, mINetResult);
		
	}
	
	public void updateOrderState(String orderId)
	{
		// Without a location or a city in it, no request is made and no callback fires.
		if(LocationUtil.getInstance().getBdLocation() == null || LocationUtil.getInstance().getBdLocation().getCity() == null) return;
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		// 城市名去掉“市”后转成拼音作为路径参数
		sb.append("seckill").append("/")
		.append(StringUtil.getParamStr("seckill",PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", "")),orderId,"updateOrderState.json"));
		getRequest(sb.toString(), 108);
	}

	@Override
	public void onRequestSuccess(String result, int actCode) throws IOException {
		
	}

}
