/*
 * Hosts PayDetailListFragment in the shared container layout and shows the recharge-details title
 * on each start.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.PayDetailListFragment;

/**
 * 充值明细
 */
public class PayDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The fragment is added only on first creation; after recreation the fragment manager has
        // already restored it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PayDetailListFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("充值明细");
    }
}
