/*
 * Stand-in for the Baidu map SDK (its map renderer cannot be had here): something drawn on the map.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
