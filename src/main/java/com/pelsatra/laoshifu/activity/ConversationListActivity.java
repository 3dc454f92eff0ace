/*
 * Lists every conversation the chat client holds, one text row each, and opens ChatActivity for
 * the tapped row. The list is rebuilt on every resume through the overridden checkUnreadMsgCount.
 * conversations and names stay index-aligned with the adapter rows, so a clicked position maps to
 * its conversation and display name.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息(会话列表)
 */
public class ConversationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Snapshot replaced on each refresh; element i is the conversation shown in row i.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    /**
     * Display name for row i, later passed to ChatActivity as the title.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tvEmpty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("消息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUnreadMsgCount();
    }

    /**
     * 刷新会话列表: 对方昵称、未读数、最后一条消息
     */
    @Override
    protected void checkUnreadMsgCount() {
        // Copies the map's values into a new list, so row order follows the map's iteration order,
        // and clicks use this snapshot until the next refresh.
        conversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        names.clear();
        adapter.clear();
        for (EMConversation conversation : conversations) {
            EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(conversation.conversationId());
            // Falls back to the conversation id when the profile has no nickname.
            String name = user.getNick() != null ? user.getNick() : conversation.conversationId();
            names.add(name);
            // Example: 3 unread messages gives the prefix "(3) ", while zero gives an empty
            // prefix.
            String unread = conversation.getUnreadMsgCount() > 0 ? "(" + conversation.getUnreadMsgCount() + ") " : "";
            // A row then reads, for example, "(3) nick" plus a new line and the last message text;
            // a conversation with no messages gets an empty second line.
            String last = conversation.getLastMessage() != null ? conversation.getLastMessage().getText() : "";
            adapter.add(unread + name + "\n" + last);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // position indexes the same snapshot that built the rows, so the id matches the tapped
        // row.
        intent.putExtra("userId", conversations.get(position).conversationId());
        intent.putExtra("title", names.get(position));
        startActivity(intent);
    }
}
