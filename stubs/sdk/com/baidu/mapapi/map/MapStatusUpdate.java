/*
 * Stand-in for the Baidu map SDK (its map renderer cannot be had here): a change of the map's centre or zoom (a null centre keeps the current one).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
