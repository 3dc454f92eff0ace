/*
 * Stand-in for Mob SMSSDK's OnSendMessageHandler: returning false lets the code be sent.
 */
package cn.smssdk;

public interface OnSendMessageHandler {

    boolean onSendMessage(String country, String phone);
}
