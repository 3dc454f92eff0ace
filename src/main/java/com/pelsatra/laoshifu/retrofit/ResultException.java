/*
 * Unchecked, so it can be thrown from a Retrofit converter whose convert method declares only
 * IOException; it keeps the server status next to the message.
 */
package com.pelsatra.laoshifu.retrofit;

/**
 * 服务端返回的错误(status不为成功)
 */
public class ResultException extends RuntimeException {

    private String status;

    public ResultException(String status, String message) {
        super(message);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
