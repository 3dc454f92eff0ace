/*
 * Stand-in for the tuoyan asynchttp library's HttpRequest (the library is not served): real requests
 * through loopj's AsyncHttpClient. The raw body goes to onRequestSuccess(String, int), then the listener
 * (which may be null) is told on the calling looper's thread. The system property "laoshifu.server"
 * (e.g. http://127.0.0.1:8080) replaces the app's fixed server address http://203.0.113.10.
 */
package com.tuoyan.asynchttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tuoyan.asynchttp.interf.INetResult;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public abstract class HttpRequest {

    private static final String SERVER = "http://203.0.113.10";
    /** loopj shares one HttpContext among its threads, so concurrent requests could take each other's connection. */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext shared, HttpUriRequest request,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(shared), request, contentType, handler, context);
        }
    };

    protected Context mContext;
    protected INetResult mResult;

    public HttpRequest(Context context, INetResult result) {
        mContext = context;
        mResult = result;
    }

    public abstract void onRequestSuccess(String result, int requestCode) throws IOException;

    public void getRequest(String url, int requestCode) {
        if (isConnected()) {
            client.get(mContext, serverUrl(url), handler(requestCode));
        }
    }

    public void postRequest(String url, RequestParams params, int requestCode) {
        if (isConnected()) {
            client.post(mContext, serverUrl(url), params, handler(requestCode));
        }
    }

    static String serverUrl(String url) {
        String server = System.getProperty("laoshifu.server");
        return server != null && url.startsWith(SERVER) ? server + url.substring(SERVER.length()) : url;
    }

    private boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            if (mResult != null) {
                mResult.onNoConnect();
            }
            return false;
        }
        return true;
    }

    private TextHttpResponseHandler handler(final int requestCode) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    onRequestSuccess(body, requestCode);
                } catch (IOException e) {
                    if (mResult != null) {
                        mResult.onRequestError(requestCode, String.valueOf(statusCode), e.getMessage());
                    }
                    return;
                }
                if (mResult != null) {
                    mResult.onRequestSuccess(requestCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                if (mResult == null) {
                    return;
                }
                if (statusCode == 0) {
                    mResult.onNoConnect();
                } else {
                    mResult.onRequestFaild(String.valueOf(statusCode), body);
                }
            }
        };
    }
}
