/*
 * Stand-in for Umeng Social's UMImage (the Umeng share SDK is not served): the image of a share. The share
 * stand-in sends no image (see ShareAction), so nothing of it is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
