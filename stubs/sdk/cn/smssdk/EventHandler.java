/*
 * Stand-in for Mob SMSSDK's EventHandler (the SMS service cannot be had here).
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
