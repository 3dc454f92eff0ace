/*
 * Decodes an image file at reduced size in two passes. The first pass reads only the bounds, then
 * the code picks a power-of-two sample size from the CompressOptions limits. The second pass
 * decodes with that sample size.
 */
package com.pelsatra.laoshifu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCompressUtil {

    public static class CompressOptions {
        public String filePath;
        public int maxWidth = 720;
        public int maxHeight = 1280;
    }

    /**
     * 按最大宽高采样解码图片,失败返回null
     */
    public Bitmap compressFromUri(Context context, CompressOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(options.filePath, bounds);
        // A missing or undecodable file leaves the bounds at zero or below, so null is returned.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample doubles while the halved size still reaches either limit. Example: 3000x4000
        // with limits 720x1280 goes 1 to 2 (1500 passes) to 4 (750 still passes) and stops at
        // 375x500. Sample 4 gives 750x1000, so a side may exceed its limit by less than twice.
        while (bounds.outWidth / (sampleSize * 2) >= options.maxWidth
                || bounds.outHeight / (sampleSize * 2) >= options.maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(options.filePath, decode);
    }
}
