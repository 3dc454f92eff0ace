/*
 * Stand-in for EaseUI's chat fragment (the chat UI kit, not served): the messages of one conversation
 * (argument "userId", EaseConstant.EXTRA_USER_ID) and a text box to send more, built in code. Opening it
 * marks the conversation read; peers are shown by the nickname the user profile provider gives.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * Shows one conversation as plain "name：text" rows and sends typed text; the conversation is
 * re-read and marked read on resume, after each send, and on each message received while resumed.
 * Unlike EaseUI's fragment, it offers text only, with no voice, pictures or emoji.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {

    protected String toChatUsername;
    private EMConversation conversation;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments().getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.getText().length() > 0) {
                    EMClient.getInstance().chatManager().sendMessage(
                            EMMessage.createTxtSendMessage(input.getText().toString(), toChatUsername));
                    input.setText("");
                    refresh();
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refresh();
    }

    private void refresh() {
        conversation.markAllMessagesAsRead();
        adapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            String name = "我";
            if (toChatUsername.equals(message.getFrom())) {
                EaseUser user = EaseUI.getInstance().getUserProfileProvider() == null ? null
                        : EaseUI.getInstance().getUserProfileProvider().getUser(toChatUsername);
                name = user != null && user.getNick() != null ? user.getNick() : toChatUsername;
            }
            adapter.add(name + "：" + message.getText());
        }
    }
}
