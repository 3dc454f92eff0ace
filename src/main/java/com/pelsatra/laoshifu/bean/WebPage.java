/*
 * Pairs an int picture id with a URL string. An instance is created only through the two-argument
 * constructor, and both values can be changed afterwards through the setters.
 */
package com.pelsatra.laoshifu.bean;

public class WebPage {
    //图片id
    private int webPagePic;
    //网址
    private String webPageUrl;

    /**
     * Declaring this constructor removes Java's implicit no-argument constructor. Any code that
     * creates instances reflectively without arguments cannot build this class.
     */
    public WebPage(int webPagePic, String webPageUrl) {
        this.webPagePic = webPagePic;
        this.webPageUrl = webPageUrl;
    }

    public int getWebPagePic() {
        return webPagePic;
    }

    public void setWebPagePic(int webPagePic) {
        this.webPagePic = webPagePic;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }
}
