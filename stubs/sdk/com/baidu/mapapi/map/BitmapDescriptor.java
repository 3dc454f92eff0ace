/*
 * Stand-in for the Baidu map SDK (its map renderer cannot be had here): a marker icon, a drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
    }
}
