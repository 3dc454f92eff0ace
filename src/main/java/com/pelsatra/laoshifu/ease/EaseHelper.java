/*
 * Singleton that connects the EaseUI chat library to this app's user data. init stores the
 * context, installs a profile provider that builds each chat user from an avatar and nickname
 * cached in shared preferences, installs fixed notification settings, and creates the UserInfoHttp
 * used to request missing profiles. init must run before any profile lookup, because getUserInfo
 * reads mContext and userInfoHttp. Registering the incoming-call receiver is a separate step,
 * undone by unRegisterCallReceiver.
 */
package com.pelsatra.laoshifu.ease;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.CallReceiver;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.pelsatra.laoshifu.http.UserInfoHttp;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;

public class EaseHelper {
    private static EaseHelper instance;
    private Context mContext;
    private EaseUI easeUI;
    protected static final String TAG = "EaseHelper";
    private CallReceiver callReceiver;
    UserInfoHttp userInfoHttp;

    private EaseHelper() {
        easeUI = EaseUI.getInstance();
    }
    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        setEaseUserProvider();
        setSettingProvider();
        userInfoHttp = new UserInfoHttp(mContext, null);

    }

    public void registerCallReceiver(Context context) {
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // The receiver object is created once and reused, so unRegisterCallReceiver removes the
        // same object that was registered.
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }

        //注册通话广播接收者
        context.registerReceiver(callReceiver, callFilter);
    }

    /**
     * Does nothing if no receiver was ever created.
     */
    public void unRegisterCallReceiver(Context context) {
        if (callReceiver != null) {
            context.unregisterReceiver(callReceiver);
        }
    }

    public void setEaseUserProvider() {
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                Log.d(TAG, "username:" + username);
                return getUserInfo(username);
            }
        });
    }

    public void setSettingProvider() {
        // The same answers hold for every message: notify, but with no sound or vibration, and
        // with the speaker on.
        easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });
    }


    /**
     * Cache keys are the username plus a suffix, so user "abc" reads "abcheader" and
     * "abcnickName". Both values must be non-empty to be applied. Otherwise this call returns a
     * user that carries only the username, and it fires a profile request whose result is not
     * applied to that user here.
     */
    private EaseUser getUserInfo(String username) {
        String userHeader = SharedPrefsUtil.getValue(mContext, username + "header", null);
        String userNickName = SharedPrefsUtil.getValue(mContext, username + "nickName", null);
        EaseUser user = new EaseUser(username);
        if (!TextUtils.isEmpty(userHeader) && !TextUtils.isEmpty(userNickName)) {
            user.setAvatar(userHeader);
            user.setNick(userNickName);
        } else {
            userInfoHttp.requestUserInfo(username);
        }
        return user;
    }

}
