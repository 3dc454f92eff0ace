/*
 * Pairs an image key with a flag that records whether it has been uploaded.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 待上传的图片名称及其上传状态
 */
public class PicName {

    private String key;
    /**
     * volatile, so a flag set by one thread is seen by other threads without locking.
     */
    private volatile boolean upload;

    public PicName(String key, boolean upload) {
        this.key = key;
        this.upload = upload;
    }

    public String getKey() {
        return key;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
