/*
 * Lists job-seeking posts for the device's current city, filtered by area, job type and salary.
 * The reply is parsed into PersonalJob objects, which getPersonalJobs returns. Call
 * requestQiuzhiList first; the list stays null until onRequestSuccess handles request code 0.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;
import java.util.List;

public class QiuzhiListHttp extends HttpRequest {

    private List<PersonalJob> personalJobs;

    public QiuzhiListHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    public List<PersonalJob> getPersonalJobs() {
        return personalJobs;
    }

    /**
     * Does nothing when the location or its city is missing. The two "-1" arguments are fixed
     * values that sit after the salary filter in the path.
     */
    public void requestQiuzhiList(String area, String jobType, String salary) {
        if (LocationUtil.getInstance().getBdLocation() != null && LocationUtil.getInstance().getBdLocation().getCity() != null)
            getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("personaljob", PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", "")),
                    area, jobType, salary, "-1", "-1", "getjobs.json"), 0);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 0) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<PersonalJob> type for Gson. A reply that is not
            // a JSON array makes Gson throw instead of returning a list.
            personalJobs = gson.fromJson(responseStr, new TypeToken<List<PersonalJob>>() {
            }.getType());
        }
    }
}
