/*
 * Generic envelope for every server reply; RetrofitClient's converter throws on any instance whose
 * status is not the success code before it is returned.
 */
package com.pelsatra.laoshifu.retrofit;

/**
 * 服务端返回结果 {status, message, data}
 */
public class ResponseResult<T> {

    /**
     * 返回结果码,见HttpResultCode
     */
    private String status;

    /**
     * 返回结果具体信息
     */
    private String message;

    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
