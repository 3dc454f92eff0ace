/*
 * Process-wide holder for the signed-in User and a working flag, plus the Application subclass
 * that prepares the SDKs when the process starts and restores a saved login. App.onCreate
 * initializes the map SDK, the city helper, location and the chat helper. Then, if a userJson
 * preference exists, it rebuilds the user from it and sends a new login with the stored phone and
 * password. Activities read and write this one singleton, so any state set here is shared across
 * the whole process.
 */
package com.pelsatra.laoshifu;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.User;
import com.pelsatra.laoshifu.ease.EaseHelper;
import com.pelsatra.laoshifu.http.LoginHttp;
import com.pelsatra.laoshifu.utils.CityUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;

/**
 * 持有当前登录用户及工作状态
 */
public class AppHolder {

    /**
     * Created eagerly and returned by getInstance; the private constructor keeps it the only
     * instance.
     */
    private static AppHolder instance = new AppHolder();

    /**
     * Stays null until a login or a restored userJson sets it; isEmployer is the only member here
     * that checks for null.
     */
    private User user;
    /**
     * 工作中(不再弹出新任务,不能抢单)
     */
    private boolean working;

    public static AppHolder getInstance() {
        return instance;
    }

    private AppHolder() {
    }

    /**
     * Application(android.content.ContextWrapper已有getUser(),故不能由AppHolder直接继承)
     */
    public static class App extends Application {

        @Override
        public void onCreate() {
            super.onCreate();
            // Runs once per process before any activity, so screens opened later already have the
            // SDKs ready and, when a login was saved, a restored user.
            SDKInitializer.initialize(this);
            CityUtil.getInstance().setContext(this);
            LocationUtil.getInstance().startLocation();
            EaseHelper.getInstance().init(this);
            EaseHelper.getInstance().registerCallReceiver(this);
            String userJson = SharedPrefsUtil.getValue(this, "userJson", null);
            // Only a previously saved userJson triggers a restore: initUserData must leave a user
            // in AppHolder, because the next statement reads that user's phone to send a new login
            // with the stored password.
            if (userJson != null) {
                LoginUtil.initUserData(this, null, null, userJson, false);
                new LoginHttp(this, null).requestLogin(AppHolder.getInstance().getUser().getUserPhone(),
                        SharedPrefsUtil.getValue(this, "loginPassword", null));
            }
        }
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 用工者(技能为Data.EMPLOYER_ID)
     */
    public boolean isEmployer() {
        // Compares the whole skill string with equals, so a comma list that only contains the
        // employer id, such as the id followed by ",3", does not count as employer.
        return user != null && Data.EMPLOYER_ID.equals(user.getUserSkill());
    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }
}
