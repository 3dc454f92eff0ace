/*
 * Read-only record of one voucher purchase. State and type arrive as strings, so compare them with
 * equals against values such as "1", not numerically.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 劳师傅券购买记录
 */
public class PayDetail {

    /**
     * 订单号
     */
    private int innerOrderId;
    /**
     * 券数量
     */
    private int ticketNumber;
    /**
     * The price is kept as text; nothing here parses it into a number.
     */
    private String payPrice;
    /**
     * The creation time is held as a raw long with no conversion here.
     */
    private long payCreatetime;
    /**
     * 支付状态 0:未支付 1:已支付
     */
    private String payState;
    /**
     * 支付方式 1:支付宝
     */
    private String payType;
    /**
     * 流水单号
     */
    private String ticketOrderId;

    public int getInnerOrderId() {
        return innerOrderId;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public long getPayCreatetime() {
        return payCreatetime;
    }

    public String getPayState() {
        return payState;
    }

    public String getPayType() {
        return payType;
    }

    public String getTicketOrderId() {
        return ticketOrderId;
    }
}
