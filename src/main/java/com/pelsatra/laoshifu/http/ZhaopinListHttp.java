/*
 * Loads the recruitment listings for the device's current city, filtered by area, type and salary.
 * requestZhaopinList takes the city from LocationUtil and turns it into the city path piece. It
 * issues the request with action code 0. onRequestSuccess parses the reply into a list of Recruit,
 * which getRecruits returns.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class ZhaopinListHttp extends HttpRequest {

	private List<Recruit> recruits;
	
	public List<Recruit> getRecruits() {
		return recruits;
	}
	
	public ZhaopinListHttp(Context mContext, INetResult mINetResult) {
		super(mContext, mINetResult);
	}
	
	public void requestZhaopinList(String area, String recruitmentType, String salary)
	{
		// Without a location or city name no request is sent and no callback follows, so recruits
		// keeps its previous value, which is null if nothing has loaded yet.
		if(LocationUtil.getInstance().getBdLocation() == null || LocationUtil.getInstance().getBdLocation().getCity() == null) return;
		StringBuilder sb = new StringBuilder("http://203.0.113.10/");
		// 城市名去掉“市”后转成拼音作为路径参数
		sb.append("seckill").append("/")
		.append(StringUtil.getParamStr("recruitment",PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", "")),area, recruitmentType,salary,"getAllRecruitments.json"));
		// Action code 0 must match the check in onRequestSuccess.
		getRequest(sb.toString(), 0);
	}

	@Override
	public void onRequestSuccess(final String result, int actionCode) throws IOException {
		if(actionCode == 0)
		{
				Gson gson = new Gson();      
		        // The anonymous TypeToken subclass keeps the generic type, so Gson builds Recruit
		        // objects instead of plain maps.
		        Type type = new TypeToken<List<Recruit>>(){}.getType();
		        // The whole reply must be a top-level JSON array of recruit objects.
		        recruits = gson.fromJson(result, type);
		        
		}
	}

}
