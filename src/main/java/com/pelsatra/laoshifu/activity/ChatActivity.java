/*
 * Hosts a ChatFragment in the shared container layout, passes it the launching intent's extras
 * (userId, title), and shows the title extra in the header each time the screen starts.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.ChatFragment;

/**
 * 单聊,extras: userId 对方的id, title 标题
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle(getIntent().getStringExtra("title"));
    }
}
