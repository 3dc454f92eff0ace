/*
 * Stand-in for the Baidu map SDK's initializer (the map renderer cannot be had here): keeps the
 * application context that BMapManager hands out.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
