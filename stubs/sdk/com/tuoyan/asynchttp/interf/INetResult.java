/*
 * Stand-in for the tuoyan asynchttp library's result listener (the library is not served).
 */
package com.tuoyan.asynchttp.interf;

public interface INetResult {

    void onRequestSuccess(int requestCode);

    void onRequestError(int requestCode, String errorCode, String errorInfo);

    void onRequestFaild(String errorNo, String errorMessage);

    void onNoConnect();
}
