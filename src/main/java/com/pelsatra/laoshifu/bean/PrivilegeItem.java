/*
 * Title and drawable resource id for one credit privilege, set through the constructor and
 * read-only afterwards.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 信用特权
 */
public class PrivilegeItem {

    private String title;
    /**
     * 图标(drawable id)
     */
    private int imageId;

    public PrivilegeItem(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }
}
