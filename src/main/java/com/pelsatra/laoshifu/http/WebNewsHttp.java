/*
 * Fetches a list of web page entries for a city and province with a GET under action code 0.
 * onRequestSuccess parses the reply and keeps the list for getWebPages, which returns null until a
 * reply has parsed.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsatra.laoshifu.bean.WebPageNew;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebNewsHttp extends HttpRequest {

	private List<WebPageNew> mWebPages;

	public WebNewsHttp(Context mContext, INetResult mINetResult) {
		super(mContext, mINetResult);
	}

	/**
	 * @return 获得页面内容
	 */
	public List<WebPageNew> getWebPages() {
		return mWebPages;
	}
	
	/**
	 * @param city 城市
	 * @param provice 省份
	 */
	public void requestNews(String city, String provice)
	{
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		sb.append("seckill").append("/")
		.append(StringUtil.getParamStr("areasetting",city,provice,"getGovInfo.json"));
		getRequest(sb.toString(), 0);
	}

	@Override
	public void onRequestSuccess(String result, int actionCode) throws IOException {
		if(actionCode == 0)
		{
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The list is read as text under the key "200". A missing key or bad JSON is only
				// logged, and the earlier list stays in place.
				String infos = jsonObject.getString("200");
				Gson gson = new Gson();      
		        Type type = new TypeToken<List<WebPageNew>>(){}.getType();
		        mWebPages = gson.fromJson(infos, type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
