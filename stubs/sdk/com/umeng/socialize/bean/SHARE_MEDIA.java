/*
 * Stand-in for Umeng Social's SHARE_MEDIA (the Umeng share SDK is not served): the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, QZONE, WEIXIN_CIRCLE
}
