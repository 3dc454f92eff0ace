/*
 * Reads a whole file from the app's assets into a UTF-8 string, or returns "" when it cannot be
 * opened or read.
 */
package com.pelsatra.laoshifu.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonLocalUtil {

    /**
     * 读取assets中的json文件,失败返回""
     */
    public static String getLocalJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once over all the bytes keeps multibyte characters intact even when they
            // are split across 4 KB reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
