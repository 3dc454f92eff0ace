/*
 * Shows the recharge agreement layout and sets its header title in onStart; it does nothing else.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;

public class ChargeAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_agreement);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("充值协议");
    }
}
