/*
 * Stand-in for Umeng Social's ShareAction (the Umeng SDK and the QQ / WeChat apps cannot be had here):
 * share() hands the title, text and target URL (no image) to the chosen platform's outbox and reports
 * success to the callback. sharedTo(platform) tells what a platform received last ("title\ntext\nurl").
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.Map;

public class ShareAction {

    private static final Map<SHARE_MEDIA, String> outbox = new EnumMap<>(SHARE_MEDIA.class);

    private String text, targetUrl, title;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        synchronized (outbox) {
            outbox.put(platform, title + "\n" + text + "\n" + targetUrl);
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    public static String sharedTo(SHARE_MEDIA platform) {
        synchronized (outbox) {
            return outbox.get(platform);
        }
    }
}
