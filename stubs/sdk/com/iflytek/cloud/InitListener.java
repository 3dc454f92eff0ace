/*
 * Stand-in for iFlytek's InitListener (told when the speech engine, which cannot be had here, is ready;
 * the app passes none).
 */
package com.iflytek.cloud;

public interface InitListener {
}
