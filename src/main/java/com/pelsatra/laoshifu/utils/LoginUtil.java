/*
 * Manages the login state held in the AppHolder singleton and the services tied to it.
 * initUserData parses the user JSON, stores the user, sets the push alias and saves the token.
 * When remember is set, it also saves the JSON and password, then loads chat data and logs in to
 * the chat client. checkLogin tests the stored user and can open the login screen. exitLogin
 * clears the user, the chat session, the saved JSON and password, and the push alias.
 */
package com.pelsatra.laoshifu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.activity.LoginActivity;
import com.pelsatra.laoshifu.bean.User;

import java.util.Set;

public class LoginUtil {
    static final String JPUSH_TAG = "jpush";

    static final String BAICHUAN_TAG = "baichuan_log";

	static final String HUANXIN_TAG = "huanxinlog";

	static boolean isFirst = true;
	
	/**
	 * 检测是否已经登录
	 * @return 如果没有登录会返回false
	 */
	public static boolean checkLogin()
	{
		return AppHolder.getInstance().getUser()!=null;
	}

    /**
     * 检测是否已经页面是否显示登录界面
     * @param activity
     * @return true 已经登录
     */
	public static boolean checkLogin(Activity activity)
    {
        // A null user and a user without a phone both count as not logged in. In that case the
        // login screen is started, and the caller should stop its action when this returns false.
        if(AppHolder.getInstance().getUser()==null
                ||TextUtils.isEmpty(AppHolder.getInstance().getUser().getUserPhone()))
        {
            intentToLogin(activity);
            return false;
        }
        return true;
    }

	public static void intentToLogin(Activity activity)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

	/**
	 * 初始化用户数据
	 */
	public static void initUserData(Context context,String userphone,String psw,
			String data, boolean remember){
		// data must be non-empty user JSON, because every later step reads fields of the parsed
		// user.
		User user = new Gson().fromJson(data, User.class);
        AppHolder.getInstance().setUser(user);
        // The alias joins the device IMEI and the user id with an underscore; for example, IMEI
        // 123 and user 45 give "123_45", so the same user on two devices gets two aliases.
        setJPushAlias(context, DeviceUtil.getDeviceIMEI(context) + "_" + user.getUserId());
        Log.d(JPUSH_TAG, "Alias: " + DeviceUtil.getDeviceIMEI(context) + "_" + user.getUserId());
		SharedPrefsUtil.putValue(context, "userToken", user.getUserToken());
		if (remember){
			SharedPrefsUtil.putValue(context, "userJson", data);
			SharedPrefsUtil.putValue(context, "loginPassword", psw);
		}

        Log.d(HUANXIN_TAG, "userId:" + AppHolder.getInstance().getUser().getUserId());
        // Loads the chat client's cached groups and conversations right away; they are loaded
        // again after a successful chat login.
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();

        // The chat login only runs when remember is true, and it uses the same password that was
        // saved above.
        if (remember) {
            Log.d(HUANXIN_TAG, "" + EMClient.getInstance().isConnected() + "  " + EMClient.getInstance().isLoggedInBefore());
            EMClient.getInstance().login(AppHolder.getInstance().getUser().getUserId(), psw, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.d(HUANXIN_TAG, "login: onSuccess");
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d(HUANXIN_TAG, "login: onProgress");
                }

                @Override
                public void onError(final int code, final String message) {
                    Log.d(HUANXIN_TAG, "login: onError: " + code + message);
                }
            });
        }
    }

    /**
     * 设置JPush别名
     */
    private static void setJPushAlias(Context context, String alias) {
        JPushInterface.setAliasAndTags(context, alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int status, String alias, Set<String> set) {
                // Status 0 means success and 6002 a timeout, as the log texts state; every other
                // code is logged as an error. The callback only logs, so a failed alias is not
                // retried.
                switch (status) {
                    case 0: {
                        Log.i(JPUSH_TAG, "Set tag and alias success");
                    }
                    break;
                    case 6002: {
                        Log.i(JPUSH_TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    }
                    break;
                    default: {
                        Log.e(JPUSH_TAG, "Failed with errorCode = " + status);
                    }
                }
            }
        });
    }

    /**
     * 退出账号
     * 退出后清除所有账号相关信息
     */
    public static void exitLogin(Context context)
    {
        AppHolder.getInstance().setUser(null);
        EMClient.getInstance().logout(true);

        //清除本地保存的当前账号的登录数据，密码，推送id
        SharedPrefsUtil.putValue(context, "userJson", null);
        SharedPrefsUtil.putValue(context, "loginPassword", null);
        // The same helper is reused with an empty alias, which replaces the device_user alias set
        // at login.
        setJPushAlias(context,"");
    }
}
