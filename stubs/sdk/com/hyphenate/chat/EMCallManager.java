/*
 * Stand-in for the Hyphenate chat SDK's call manager: voice calls cannot be had here, no call comes in.
 */
package com.hyphenate.chat;

public class EMCallManager {

    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.action.incoming.call";
    }
}
