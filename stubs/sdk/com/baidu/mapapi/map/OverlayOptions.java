/*
 * Stand-in for the Baidu map SDK (its map renderer cannot be had here): what describes an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
