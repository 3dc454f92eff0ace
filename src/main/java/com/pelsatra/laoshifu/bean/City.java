/*
 * One city with its districts, the middle level of Province, City, Area; its fields have getters
 * only.
 */
package com.pelsatra.laoshifu.bean;

import java.util.List;

/**
 * 城市(assets/city.json)
 */
public class City {

    /**
     * 城市名称
     */
    private String name;
    /**
     * 区县列表
     */
    private List<Area> countrys;

    public String getName() {
        return name;
    }

    public List<Area> getCountrys() {
        return countrys;
    }
}
