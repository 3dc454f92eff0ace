/*
 * Read-only pair of a title and a page address for city government and daily-life web pages.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 城市政务/生活页面
 */
public class WebPageNew {

    /**
     * 标题
     */
    private String title;
    /**
     * 页面地址
     */
    private String webPageUrl;

    public String getTitle() {
        return title;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }
}
