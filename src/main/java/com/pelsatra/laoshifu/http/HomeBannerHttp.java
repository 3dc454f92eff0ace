/*
 * Fetches the home banner image URLs and stores them in bannerUrls. It uses the city of the
 * current location, or a fallback segment when no city is known. requestBanner sends flag 112, the
 * only flag onRequestSuccess parses, and bannerUrls stays null until then.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播图 http
 * 
 */

public class HomeBannerHttp extends HttpRequest{

	private List<String> bannerUrls;
	
	public HomeBannerHttp(Context mContext, INetResult inetResult) {
		super(mContext, inetResult);
	}

	public List<String> getBannerUrls() {
		return bannerUrls;
	}

	public void requestBanner() {
		// Without a location or a city, the literal segment nocity is sent in place of a city
		// name.
		if (LocationUtil.getInstance().getBdLocation() == null || LocationUtil.getInstance().getBdLocation().getCity() == null) {
			getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("areasetting", "nocity", "getBanner.json"), 112);
			return;
		}
		// Every 市 character is removed before PingyinUtil.converterToSpell runs, e.g. 北京市 becomes
		// 北京.
		String cityName = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("areasetting", cityName, "getBanner.json"), 112);	
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		if (requestFlag == 112) {	
			Gson gson = new Gson();
			try {
				JSONObject resultJson = new JSONObject(result);
				// The URL array is read from the Default key. A missing key throws JSONException,
				// and bannerUrls keeps its prior value.
				Object object = resultJson.get("Default");
				Type type = new TypeToken<List<String>>(){}.getType();			
				bannerUrls = gson.fromJson(object.toString(), type);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}

}
