/*
 * Publishes a new job-seeking post as a POST form and records retCode and retMsg from the JSON
 * reply. The form combines the method's arguments with the current user's id, taken from
 * AppHolder. The getters are meaningful only after onRequestSuccess has handled request code 0.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.AppHolder;
import com.loopj.android.http.RequestParams;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QiuzhiPublishHttp extends HttpRequest {


    public QiuzhiPublishHttp(Context context, INetResult listener) {
        super(context, listener);
    }

    private String retMsg;
    private String retCode;

    public String getRetMsg() {
        return retMsg;
    }

    public String getRetCode() {
        return retCode;
    }

    /**
     * city is sent as cityName and qiuzhiCity as jobCity, so the two city values travel as
     * separate fields.
     */
    public void postQiuzhiData(String city, String qiuzhiCity, String jobPlace, String qiuzhiType
            , String jobSalary, String slaryType, String personalAbility, String jobRequire, String userName, String userSex, String userAge, String contactPhone) {

        RequestParams params = new RequestParams();
        params.put("cityName", city);
        params.put("jobCity", qiuzhiCity);
        params.put("jobLocation", jobPlace);
        params.put("jobType", qiuzhiType);
        params.put("jobSalary", jobSalary);
        params.put("salaryType", slaryType);
        params.put("personalAbility", personalAbility);
        params.put("jobRequire", jobRequire);
        // The user is read from AppHolder at call time, so a user must be set there before this
        // runs; the id is not a parameter of the method.
        params.put("userId", AppHolder.getInstance().getUser().getUserId());
        params.put("userName", userName);
        params.put("userSex", userSex);
        params.put("userAge", userAge);
        params.put("userPhone", contactPhone);
        postRequest("http://203.0.113.10/seckill/" + "/personaljob/" + "addPersonalJob.json", params, 0);
    }

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 0) {
            try {
                JSONObject response = new JSONObject(responseStr);
                // retCode is assigned before retMsg, so a reply without retMsg leaves retCode set
                // and retMsg unchanged.
                retCode = response.getString("retCode");
                retMsg = response.getString("retMsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
