/*
 * Formats a millisecond epoch time as yyyy-MM-dd in the device's default time zone.
 */
package com.pelsatra.laoshifu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒时间戳转为日期 yyyy-MM-dd
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
