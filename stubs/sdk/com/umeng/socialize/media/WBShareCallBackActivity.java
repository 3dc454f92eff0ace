/*
 * Stand-in for Umeng Social's WBShareCallBackActivity (the Umeng share SDK is not served): the screen that
 * Sina Weibo returns to after a share. Weibo cannot be reached here, so it only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
