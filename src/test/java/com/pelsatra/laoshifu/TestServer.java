package com.pelsatra.laoshifu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsatra.laoshifu.utils.LoginUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Starts the backend stand-in once for the test run and points the app at it (laoshifu.server).
 */
public final class TestServer {

    public static final String PASSWORD = "secret1";
    private static String url;
    private static Backend backend;

    private TestServer() {
    }

    /**
     * Only the first call creates the backend and sets laoshifu.server. Later calls return the
     * same URL, so this must run before the app sends any request.
     */
    public static synchronized String start() {
        if (url == null) {
            backend = new Backend();
            url = backend.start();
            System.setProperty("laoshifu.server", url);
        }
        return url;
    }

    /**
     * What the backend stand-in holds in one of its lists, for what no endpoint answers (comments, complaints).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> held(String list) throws Exception {
        // The list is looked up by field name. Call start() first: until then backend is null, and
        // the synchronized block throws.
        Field field = Backend.class.getDeclaredField(list);
        field.setAccessible(true);
        synchronized (backend) {
            // The copy is taken while holding the backend's monitor, so the caller gets a snapshot
            // to read after the lock is released.
            return new ArrayList<>((List<Map<String, Object>>) field.get(backend));
        }
    }

    /**
     * Idles the main looper (where the http answers arrive) until the condition holds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s with a "timed out" failure. The condition is checked before the
        // first idle, and the sleep lets background threads hand over their answers.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * GET of a backend path (after /seckill/), each part URL-encoded.
     */
    public static String get(String... parts) throws Exception {
        StringBuilder path = new StringBuilder(start()).append("/seckill");
        for (String part : parts) {
            // URLEncoder uses form encoding, which turns a space into +. In a path it must be %20,
            // so "a b" becomes "a%20b".
            path.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        try (InputStream in = new URL(path.toString()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Registers a user in 临沂市兰山区 with the given skills and logs in as the app does.
     */
    public static String signIn(String phone, String skill) throws Exception {
        get("rfuser", "师傅" + phone.substring(7), PASSWORD, "30", "0", phone, "临沂市-兰山区-通达路", skill,
                "android", "imei", "AnyName", "NoIdCard", "NoShareCode", "addUser.json");
        // The add call above names the user 师傅 plus the phone from index 7, so 13600000001 becomes
        // 师傅0001 and phones need at least 7 characters. This then logs in with the same password,
        // as the app does.
        String json = get("rfuser", phone, PASSWORD, "nullToken", "android", "imei", "userLogin.json");
        LoginUtil.initUserData(RuntimeEnvironment.getApplication(), phone, PASSWORD, json, true);
        return AppHolder.getInstance().getUser().getUserId();
    }
}
