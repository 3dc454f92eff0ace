/*
 * Fetches the current user's reward records, identified by user id, under request code 0. The
 * whole reply body is parsed as a JSON array into SystemReward objects. getSystemRewards returns
 * null until such a reply has been parsed.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.bean.SystemReward;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.util.List;

public class SystemRewardHttp extends HttpRequest {
    private List<SystemReward> systemRewards;
    public List<SystemReward> getSystemRewards() {
        return systemRewards;
    }

    public SystemRewardHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    public void requestData(){
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("thirdparty", "pay", AppHolder.getInstance().getUser().getUserId(),"getRewardRecords.json"), 0);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 0) {
            Gson gson = new Gson();
            // The TypeToken keeps the List<SystemReward> element type for Gson. Without it the
            // elements would not be SystemReward objects.
            systemRewards = gson.fromJson(responseStr, new TypeToken<List<SystemReward>>() {
            }.getType());
        }
    }
}
