/*
 * Stand-in for Qiniu's UploadManager (Qiniu's storage cannot be had here): the file is sent with its
 * upload token to the backend stand-in (POST {laoshifu.server}/qiniu/upload?token=..&key=..), which keeps it.
 * The result arrives on the main thread, as Qiniu's does.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Sends the whole file in one POST on a worker thread, to the laoshifu.server property or to
 * Qiniu's host. It then passes the status, the error text or the parsed JSON to the completion
 * handler on the main thread.
 */
public class UploadManager {

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("laoshifu.server", "http://upload.qiniu.com")
                            + "/qiniu/upload?token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")
                            + "&key=" + URLEncoder.encode(key, "UTF-8")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(Files.readAllBytes(file.toPath()));
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    info = new ResponseInfo(status, status == 200 ? null : body.toString("UTF-8"));
                    if (status == 200) {
                        response = new JSONObject(body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress comes only once, as 1.0 after a success, whereas Qiniu reports
                        // it while the file is being sent.
                        if (options != null && options.progressHandler != null && result.isOK()) {
                            options.progressHandler.progress(key, 1.0);
                        }
                        completionHandler.complete(key, result, json);
                    }
                });
            }
        }).start();
    }
}
