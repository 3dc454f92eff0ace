/*
 * Uses the EaseUI chat screen unchanged, adding nothing of its own.
 */
package com.pelsatra.laoshifu.fragment;

import com.hyphenate.easeui.ui.EaseChatFragment;

public class ChatFragment extends EaseChatFragment {
}
