/*
 * Holds a response's result code and its detail message as plain strings, exposed through getters
 * and setters.
 */
package com.pelsatra.laoshifu.retrofit;

public class ResponseStatus {

    /**
     * 返回结果码
     */
    private String retCode;

    /**
     * 返回结果具体信息
     */
    private String success;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
