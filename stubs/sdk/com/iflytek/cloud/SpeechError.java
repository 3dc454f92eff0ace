/*
 * Stand-in for iFlytek's SpeechError (an error of the speech engine, which cannot be had here).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
