/*
 * Callback that receives either a failure code and message or the successful result.
 */
package com.pelsatra.laoshifu.retrofit;

public interface HttpResultListener<T> {
    public void onFailure(String code, String message);
    public void onSuccess(T t);
}
