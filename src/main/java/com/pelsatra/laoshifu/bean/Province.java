/*
 * Top level of the city data: a province name and its cities, each of which lists its districts.
 */
package com.pelsatra.laoshifu.bean;

import java.util.List;

/**
 * 省份(assets/city.json)
 */
public class Province {

    /**
     * 省份名称
     */
    private String name;
    /**
     * 城市列表
     */
    private List<City> citys;

    public String getName() {
        return name;
    }

    public List<City> getCitys() {
        return citys;
    }
}
