/*
 * Records a reward: its id, how many remain, the deadline by which it should be claimed and an
 * expiry flag. These four values are set independently. Nothing here derives the flag from the
 * deadline or lowers the count.
 */
package com.pelsatra.laoshifu.bean;

/**
 * This class does not implement Serializable, unlike Task and OrderForm.
 */
public class SystemReward {
    /**
     * 奖励ID
     */
    private String rewardId;
    /**
     * 剩余奖励个数
     */
    private int rewardNum;
    /**
     * 奖励抢完的时间（如果过去这个时间就是过期）
     */
    private long rewardDeadline;
    /**
     * 是否过期标识
     */
    private String outDateFlag;


    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * The remaining count is a primitive int with no lower bound enforced. Decrementing it past 0
     * goes negative.
     */
    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public long getRewardDeadline() {
        return rewardDeadline;
    }

    public void setRewardDeadline(long rewardDeadline) {
        this.rewardDeadline = rewardDeadline;
    }

    /**
     * The flag is a String that is kept separate from rewardDeadline. Callers must keep the two
     * consistent.
     */
    public String getOutDateFlag() {
        return outDateFlag;
    }

    public void setOutDateFlag(String outDateFlag) {
        this.outDateFlag = outDateFlag;
    }
}
