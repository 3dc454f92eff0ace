/*
 * Fetches customer-service phone entries for the city of the current location. Gson decodes the
 * reply, which is a JSON array, into kefuPhoneInfos. The list stays null until a reply with flag 0
 * is parsed.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.KefuPhoneInfo;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class KefuHttp extends HttpRequest {
	private List<KefuPhoneInfo> kefuPhoneInfos;
	public KefuHttp(Context context, INetResult inetResult) {
		super(context, inetResult);
	}
	public List<KefuPhoneInfo> getKefuPhoneInfos() {
		return kefuPhoneInfos;
	}
	public void requestKefuPhone() {
		String currentCityName = null;//获取当前GPS所在城市
		// When the location or city is unknown, no request is sent and the list keeps its previous
		// value.
		if(LocationUtil.getInstance().getBdLocation()!=null&&LocationUtil.getInstance().getBdLocation().getCity()!=null){
			currentCityName = PingyinUtil.converterToSpell(LocationUtil.getInstance()
					.getBdLocation().getCity().replace("市", ""));	
			getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("rushfordInfo", currentCityName, "getInfos.json"), 0);				
		}
	}
	@Override
	public void onRequestSuccess(String result, int requestFlag)
			throws IOException {
		if (requestFlag == 0) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<KefuPhoneInfo>>(){}.getType();
			// The whole body must be a JSON array. Otherwise Gson throws an unchecked
			// JsonSyntaxException, which nothing here catches.
			kefuPhoneInfos = gson.fromJson(result, type);
		}		
	}

}
