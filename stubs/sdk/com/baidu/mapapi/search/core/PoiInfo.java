/*
 * Stand-in for the Baidu search SDK (its geocoding service cannot be had here): a point of interest.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
