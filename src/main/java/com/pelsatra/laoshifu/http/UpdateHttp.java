/*
 * Checks for a newer app version. checkUpdate sends a GET under request code 102. onRequestSuccess
 * splits the reply's retMsg into a version number and a download link, which the caller reads
 * through getVersionCode and getApkUrl.
 */
package com.pelsatra.laoshifu.http;

import android.content.Context;

import com.pelsatra.laoshifu.utils.StringUtil;
import com.tuoyan.asynchttp.HttpRequest;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHttp extends HttpRequest {

    public UpdateHttp(Context context, INetResult listerner) {
        super(context, listerner);
    }

    public void checkUpdate() {
        getRequest("http://203.0.113.10/seckill/" + StringUtil.getParamStr("proversion", "getversion", "1.json"), 102);
    }

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    private String apkUrl;

    @Override
    public void onRequestSuccess(String responseStr, int requestCode) throws IOException {
        if (requestCode == 102) {
            try {
                JSONObject response = new JSONObject(responseStr);
                // retMsg holds "versionCode,apkUrl"
                String str = response.getString("retMsg");
                String[] strs = str.split(",");
                // Both fields are set only when the split gives at least two parts. For
                // "12,x.apk", versionCode becomes 12 and apkUrl becomes "x.apk". Text without a
                // comma leaves them at 0 and null.
                if (strs != null && strs.length > 1) {
                    versionCode = Integer.valueOf(strs[0]);
                    apkUrl = strs[1];
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
