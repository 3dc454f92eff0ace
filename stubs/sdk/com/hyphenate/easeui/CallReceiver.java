/*
 * Stand-in for the app's EaseUI CallReceiver: voice and video calls cannot be had here, so an incoming
 * call broadcast is ignored.
 */
package com.hyphenate.easeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
