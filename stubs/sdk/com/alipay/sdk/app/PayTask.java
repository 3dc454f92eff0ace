/*
 * Stand-in for Alipay's PayTask (the payment service cannot be had here): no money moves, so every
 * payment answers resultStatus "6001" (the user left the cashier) unless a test's own call to
 * payNextOrder() made the next answer "9000" (paid). A paid answer first notifies the order's
 * notify_url (from orderInfo), as Alipay tells the app's server, with out_trade_no and a trade number.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean nextPaid;
    private static long tradeSeq;

    public PayTask(Activity activity) {
    }

    public static synchronized void payNextOrder() {
        nextPaid = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        long trade;
        synchronized (PayTask.class) {
            paid = nextPaid;
            nextPaid = false;
            trade = ++tradeSeq;
        }
        if (paid) {
            notifyServer(orderInfo, String.format("%tY%<tm%<td2200%010d", System.currentTimeMillis(), trade));
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "支付成功" : "用户中途取消");
        return result;
    }

    private static void notifyServer(String orderInfo, String tradeNo) {
        try {
            Map<String, String> order = new HashMap<>();
            for (String kv : orderInfo.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) order.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            if (order.get("notify_url") == null) return;
            String body = "out_trade_no=" + enc(order.get("out_trade_no")) + "&trade_no=" + enc(tradeNo)
                    + "&total_amount=" + enc(order.get("total_amount")) + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // Alipay would retry its notify later; here it is dropped and the order stays unpaid
        }
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
