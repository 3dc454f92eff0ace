/*
 * Shows the signed-in user's account balances and opens the top-up screen. onCreate binds the
 * views, builds the request helper and shows a progress indicator. Each onResume requests the
 * account for the user's phone number. When task 104 succeeds, onRequestSuccess hides the progress
 * and fills both balance fields, or shows a toast if the helper reports failure.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.MyAccountHttp;
import com.pelsatra.laoshifu.utils.UiUtil;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvAccountNum;// 个人可用余额
	private TextView tvAccountNumZeng;// 个人不可用
	private Button payBtn;//充值

	private MyAccountHttp myAccountHttp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		initView();

		myAccountHttp = new MyAccountHttp(this,this);
		showProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, so balances refresh after returning from the top-up screen.
		// getUser must be non-null here.
		String userPhone = AppHolder.getInstance().getUser().getUserPhone();
		myAccountHttp.requestAccount(userPhone);
	}

	private void initView() {
		tvAccountNum = (TextView) findViewById(R.id.tvAccountNum);
		tvAccountNumZeng = (TextView) findViewById(R.id.tvAccountNumZeng);
		payBtn = (Button) findViewById(R.id.payBtn);

		payBtn.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(int taskCode) {
		super.onRequestSuccess(taskCode);
		// Only task code 104 is handled here; other codes get just the base class handling.
		if (taskCode == 104) {
			hideProgress();

			if (myAccountHttp.isSuccess()) {
				tvAccountNum.setText(myAccountHttp.getAccountNum());
				tvAccountNumZeng.setText(myAccountHttp.getSysReward());
			}else {
				// On failure, the helper's getAccountNum text is used as the toast message.
				UiUtil.showLongToast(this,myAccountHttp.getAccountNum());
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
		// A reference comparison is enough because only payBtn registers this listener.
		if (v == payBtn) {
			startActivity(new Intent(this,PayInputActivity.class));
		}
	}
}
