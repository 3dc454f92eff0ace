/*
 * Stand-in for the Hyphenate chat SDK's message listener (the chat service cannot be had here).
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
