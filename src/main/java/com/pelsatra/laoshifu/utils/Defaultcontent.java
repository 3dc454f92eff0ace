/*
 * Holds the share text and title as mutable statics and builds the current user's share link from
 * their user id, so url() needs a logged-in user.
 */
package com.pelsatra.laoshifu.utils;

import com.pelsatra.laoshifu.AppHolder;

public class Defaultcontent {
    public static String text = "我在用“劳师傅”智慧用工App，随时随地发布任务需求，百万农民工为您精准匹配，快来试试吧！";
    public static String title = "【劳师傅】智能劳务手机APP";

    /**
     * 当前登录用户的分享链接
     */
    public static String url() {
        return "http://203.0.113.10:8090/seckill/rfuser/"+AppHolder.getInstance().getUser().getUserId()+"/shareRushford";
    }
}
