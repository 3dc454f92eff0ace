/*
 * Outcome of a grab attempt, given as an int state where 1 means success, plus a text explanation.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 抢单结果(execution)
 */
public class SeckillSuccessData {

    /**
     * 状态 1:成功
     */
    private int state;
    /**
     * 状态说明
     */
    private String stateInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }
}
