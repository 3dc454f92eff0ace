/*
 * Describes one city's setting: its display name, a setting id, a city code, a picture string and
 * a trade string. It is a plain mutable bean with pass-through getters and setters. Unlike most of
 * the other beans here, it does not implement Serializable.
 */
package com.pelsatra.laoshifu.bean;

public class InitSetting {

    /**
     * The display name sits alongside cityCode and is never derived from it; the two are set
     * independently.
     */
    private String cityName;

    /***
     * id，唯一标示
     */
    private String settingId;
    /**
     * 城市code
     */
    private String cityCode;
    /**
     * 城市图片
     */
    private String cityPics;
    /**
     * 城市经营
     */
    private String cityTrade;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityPics() {
        return cityPics;
    }

    /**
     * The pictures are kept as a single String. Nothing here splits or checks it.
     */
    public void setCityPics(String cityPics) {
        this.cityPics = cityPics;
    }

    public String getCityTrade() {
        return cityTrade;
    }

    public void setCityTrade(String cityTrade) {
        this.cityTrade = cityTrade;
    }

}
