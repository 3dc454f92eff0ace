/*
 * Read-only holder for one district name within a City in the bundled city data.
 */
package com.pelsatra.laoshifu.bean;

/**
 * 区县(assets/city.json)
 */
public class Area {

    /**
     * 区县名称
     */
    private String name;

    public String getName() {
        return name;
    }
}
