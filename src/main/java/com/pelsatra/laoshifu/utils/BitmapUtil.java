/*
 * Writes a bitmap as a JPEG into a fixed folder on external storage and returns the new file's
 * path, or null when writing fails. The source path is only used for its file name, so the source
 * image is never touched; the short overload uses "thumb" as the name prefix.
 */
package com.pelsatra.laoshifu.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static final String SAVEPATH = Environment.getExternalStorageDirectory().getPath() + "/laoshifu_pic";

    public static String saveMyBitmapWithCompress(String srcPath, Bitmap bitmap, int quality) {
        return saveMyBitmapWithCompress(srcPath, "thumb", bitmap, quality);
    }

    /**
     * 压缩保存为新的jpg文件(不覆盖原图),返回新文件路径
     */
    public static String saveMyBitmapWithCompress(String srcPath, String name, Bitmap bitmap, int quality) {
        File dir = new File(SAVEPATH);
        // The mkdirs result is not checked: if the folder cannot be made, opening the stream below
        // throws FileNotFoundException, an IOException, so null is returned.
        dir.mkdirs();
        // The name is prefix_millis_hash.jpg; two calls in the same millisecond with same-named
        // sources get the same name, and the later one overwrites the earlier.
        File file = new File(dir, name + "_" + System.currentTimeMillis() + "_" + new File(srcPath).getName().hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // quality must be 0 to 100; Bitmap.compress throws IllegalArgumentException otherwise,
            // which is not caught here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
