/*
 * Shows toasts from any thread by posting them to the main looper, shakes a view sideways to flag
 * bad input, and checks mobile numbers against a pattern.
 */
package com.pelsatra.laoshifu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

public class UiUtil {

    /**
     * Bound to the main looper, so the posted toasts run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 可在任意线程调用
     */
    private static void showToast(final Context context, final String msg, final int duration) {
        // Posting happens even on the main thread, so the toast appears after the current message
        // ends, and the context is held until then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    /**
     * 左右晃动提示输入有误
     */
    public static void shakeInputView(View view) {
        // CycleInterpolator(5) turns the 0 to 10 px move into a swing between -10 and +10 px, five
        // times in 500 ms, ending back at 0.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(shake);
    }

    public static boolean isValidMobileNo(String mobile) {
        // Requires exactly 11 digits: 1, then 3 to 9, then nine more. For example, 13800000000
        // passes, 12800000000 fails, and null fails.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
