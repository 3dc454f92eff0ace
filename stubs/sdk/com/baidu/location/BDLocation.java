/*
 * Stand-in for the Baidu location SDK's BDLocation (the device fix cannot be had here):
 * a plain holder of the fix that LocationUtil's stand-in reports.
 */
package com.baidu.location;

public class BDLocation {

    private final String province;
    private final String city;
    private final String district;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(String province, String city, String district, double latitude, double longitude, String addrStr) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public float getRadius() {
        return 30f;
    }

    public float getDirection() {
        return 0f;
    }
}
