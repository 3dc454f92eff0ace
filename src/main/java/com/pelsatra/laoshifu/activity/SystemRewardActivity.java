/*
 * Hosts SystemRewardListFragment in the shared container layout and shows the system-gift title in
 * the header on each start.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.SystemRewardListFragment;

/**
 * 系统赠送的劳师傅券
 */
public class SystemRewardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SystemRewardListFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("系统赠送");
    }
}
