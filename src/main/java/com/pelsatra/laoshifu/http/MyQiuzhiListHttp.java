/*
 * Fetches the logged-in user's own job-seeking posts for a given job state with one GET request
 * tagged flag 0. Gson parses the JSON array reply into personalJobs for getPersonalJobs.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的求职 http
 * 
 */

public class MyQiuzhiListHttp extends HttpRequest{

	private List<PersonalJob> personalJobs;
	public MyQiuzhiListHttp(Context context, INetResult inetResult) {
		super(context,inetResult);
	}
	public List<PersonalJob> getPersonalJobs() {
		return personalJobs;
	}
	
	public void requestMyQiuzhiList(String jobState) {	
		// Without a located city no request is sent, and personalJobs keeps its previous value,
		// which is null if no reply has arrived yet.
		if (LocationUtil.getInstance().getBdLocation() == null || LocationUtil.getInstance().getBdLocation().getCity() == null) {
			return;
		}
		String currentCityName = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));	
		// Only the city, user id and jobState vary; the NullLoc segment and the three -1 segments
		// are fixed.
		getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("personaljob", currentCityName, "NullLoc", "-1", "-1","-1", AppHolder.getInstance().getUser().getUserId(), jobState, "getjobs.json"), 0);	
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		if(requestFlag == 0){
			Gson gson = new Gson();
			Type type = new TypeToken<List<PersonalJob>>(){}.getType();
			personalJobs = gson.fromJson(result, type);
		}		
	}

}
