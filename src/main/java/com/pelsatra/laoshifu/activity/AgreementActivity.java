/*
 * Service agreement screen with two links: tapping tvCharge opens ChargeAgreementActivity, and
 * tapping tvLaodongfa opens LaodongfaActivity. This activity is the click listener for both.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCharge,tvLaodongfa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.tvCharge).setOnClickListener(this);
        findViewById(R.id.tvLaodongfa).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("服务协议");
    }

    @Override
    public void onClick(View v) {
        // The two ids are tested separately; a clicked view has one id, so at most one screen
        // opens.
        if (v.getId() == R.id.tvCharge){
            startActivity(new Intent(this,ChargeAgreementActivity.class));
        }

        if (v.getId() == R.id.tvLaodongfa){
            startActivity(new Intent(this,LaodongfaActivity.class));
        }
    }
}
