/*
 * Serializable answer to a grab request: whether the task can be grabbed now, and the token string
 * that comes with it.
 */
package com.pelsatra.laoshifu.bean;

import java.io.Serializable;

/**
 * 抢单暴露地址(exposer)
 */
public class SeckillData implements Serializable {

    /**
     * 是否可抢
     */
    private boolean exposed;
    /**
     * 抢单口令
     */
    private String md5;
    private String seckillId;

    public boolean isExposed() {
        return exposed;
    }

    public String getMd5() {
        return md5;
    }
}
