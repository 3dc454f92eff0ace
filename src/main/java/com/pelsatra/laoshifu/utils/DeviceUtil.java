/*
 * Static helpers over the device and this app's package. One returns an identifier that falls back
 * from the telephony device ID to ANDROID_ID and then to "unknown". Others give the default
 * display's width, this app's version code and name from its own PackageInfo, and open the dialer
 * for a number.
 */
package com.pelsatra.laoshifu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * 设备IMEI,取不到时用ANDROID_ID
     */
    public static String getDeviceIMEI(Context context) {
        String imei = null;
        // getDeviceId can throw SecurityException without phone-state permission; that
        // RuntimeException is caught so the ANDROID_ID fallback below still runs.
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null or empty: "unknown" is returned when both sources are empty.
        return TextUtils.isEmpty(imei) ? "unknown" : imei;
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this branch is not expected; it is
            // rethrown unchecked so the two getters need no try.
            throw new IllegalStateException(e);
        }
    }

    public static int getLocalVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 打开拨号界面
     */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. The number is not encoded. Pass an Activity context, since no
        // FLAG_ACTIVITY_NEW_TASK is added.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
