/*
 * Stand-in for Umeng Social's UMShareAPI (the Umeng share SDK is not served). No platform app is started
 * for a share here (see ShareAction), so no platform result comes back to onActivityResult.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
