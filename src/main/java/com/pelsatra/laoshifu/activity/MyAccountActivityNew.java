/*
 * Shows the user's account balance in three parts (bought, system-rewarded and total) and links to
 * the pay, reward and payment-detail screens. A MyAccountHttp helper bound to this activity
 * fetches the account for the logged-in user's phone each time the screen resumes. Its result
 * comes back through onRequestSuccess, which fills the three text views. The progress indicator
 * shown in onCreate is hidden only once the reply with id 104 arrives.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.MyAccountHttp;
import com.pelsatra.laoshifu.utils.UiUtil;

public class MyAccountActivityNew extends BaseActivity implements View.OnClickListener {

    private RelativeLayout payRL;
    private RelativeLayout rewardRL;
    private RelativeLayout payDetailRL;
    private TextView tvAccountNumTotal;
    private TextView tvAccountNumBuy;
    private TextView tvAccountNumZeng;
    private MyAccountHttp myAccountHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_new);
        initView();
        // Must be created here, before onResume runs, because onResume calls requestAccount on it.
        myAccountHttp = new MyAccountHttp(this, this);
        showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts are fetched again after returning from the pay or
        // reward screens.
        String phone = AppHolder.getInstance().getUser().getUserPhone();
        myAccountHttp.requestAccount(phone);
    }

    private void initView() {
        tvAccountNumTotal = (TextView) findViewById(R.id.tvAccountNumTotal);
        payRL = (RelativeLayout) findViewById(R.id.RL_pay);
        rewardRL = (RelativeLayout) findViewById(R.id.RL_reward);
        payDetailRL = (RelativeLayout) findViewById(R.id.RL_payDetail);
        tvAccountNumBuy = (TextView) findViewById(R.id.chongzhigoumai_tv_my_account);
        tvAccountNumZeng = (TextView) findViewById(R.id.xitongzengsong_tv_my_account);
        payRL.setOnClickListener(this);
        rewardRL.setOnClickListener(this);
        payDetailRL.setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(int id) {
        super.onRequestSuccess(id);
        // Only the reply with id 104 is handled here; other ids reach only the base class.
        if (id == 104) {
            hideProgress();
            if (myAccountHttp.isSuccess()) {
                tvAccountNumBuy.setText(myAccountHttp.getAccountNum() + "个");
                tvAccountNumZeng.setText(myAccountHttp.getSysReward() + "个");
                tvAccountNumTotal.setText(myAccountHttp.getTotalNumInteger() + "个");
            } else {
                // When the request does not succeed, the getAccountNum text is shown as a long
                // toast and the counts are left unchanged.
                UiUtil.showLongToast(this, myAccountHttp.getAccountNum());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("账户");
    }

    @Override
    public void onClick(View v) {
        if (v == payRL) {
            startActivity(new Intent(this, PayInputActivity.class));
        }
        if (v == rewardRL) {
            startActivity(new Intent(this, SystemRewardActivity.class));
        }
        if (v == payDetailRL) {
            startActivity(new Intent(this, PayDetailActivity.class));
        }
    }

}
