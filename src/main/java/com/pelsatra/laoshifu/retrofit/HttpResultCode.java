package com.pelsatra.laoshifu.retrofit;

/**
 *
 * 服务端返回错误码
 */

public class HttpResultCode {

    /* 请求成功 */
    public static final String STATUS_SUCCESS = "0";
}
