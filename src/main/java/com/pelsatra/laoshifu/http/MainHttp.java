/*
 * Loads the list of new orders for the worker's location and skill. requestTaskList returns
 * without sending anything for employers or when no located city is known. Otherwise it builds the
 * path from the city spelling with a _seckill suffix, the district and the skill value. Gson
 * parses the reply as a JSON array into tasks, which getTasks returns after the callback.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 任务列表 http
 * 
 */
public class MainHttp extends HttpRequest{

	private List<Task> tasks;
	
	public MainHttp(Context mContext, INetResult inetResult) {
		super(mContext,inetResult);
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public void requestTaskList(String districtName) {
		String userSkill;
		// Logged-out users send all category ids instead of a single user skill.
		if (LoginUtil.checkLogin()) {
			userSkill = AppHolder.getInstance().getUser().getUserSkill();
		}else{
			userSkill = Data.getInstance().getAllCategoryIds();
		}
		if(AppHolder.getInstance().isEmployer()||userSkill.equals(Data.EMPLOYER_ID)){//雇主，跟所有技能都不匹配			
			return;
		}
		if (LocationUtil.getInstance().getBdLocation() == null || LocationUtil.getInstance().getBdLocation().getCity() == null) {			
			return;
		}
		String currentCityName = PingyinUtil.converterToSpell(LocationUtil.getInstance()
				.getBdLocation().getCity().replace("市", ""))+"_seckill";
		String district;
		if (TextUtils.isEmpty(districtName)) {
			// An empty or null districtName falls back to the located district.
			district = LocationUtil.getInstance().getBdLocation().getDistrict();	
		}else{
			district = districtName;
		}
		
		if (!TextUtils.isEmpty(district) && !TextUtils.isEmpty(currentCityName)) {
			getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("seckill", "list", "new", currentCityName, district, userSkill, "getAreaOrder.json"), 0);
		}
	}

	@Override
	public void onRequestSuccess(String result, int requestFlag) throws IOException {
		Gson gson = new Gson();
		Type type = new TypeToken<List<Task>>(){}.getType();
		// The flag is not checked, so every reply replaces tasks.
		tasks = gson.fromJson(result, type);
	}

}
