/*
 * Read-only holder for a single customer-service contact phone number.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 客服电话
 */
public class KefuPhoneInfo {

    /**
     * 联系电话
     */
    private String contactPhone;

    public String getContactPhone() {
        return contactPhone;
    }
}
