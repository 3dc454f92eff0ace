/*
 * Registers a user by phone number and an SMS verification code in two stages. Pressing the
 * get-code button first checks through CheckUserRegisterHttp whether the number is already
 * registered; only if it is not does SMSSDK send a code and a 60-second countdown start on that
 * button. Pressing next validates the inputs and submits the code. A success reported through the
 * SMSSDK event handler opens RegisterInfoActivity with the phone, password and share code. When
 * that screen returns RESULT_OK, this screen passes the result on and finishes. Work from SDK
 * callbacks and the countdown thread reaches the views only as messages to mHandler.
 */
package com.pelsatra.laoshifu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.CheckUserRegisterHttp;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhoneNum;
	private EditText etAccessCode;
	private EditText etPassword;
	private EditText etShareCode;
	private Button getCodeButton;
	private Button nextButton;
	/**
	 * Registered with SMSSDK in onCreate and unregistered in onDestroy, so SDK callbacks stop once
	 * the activity is gone.
	 */
	EventHandler eventHandler;
	static final String MOBTAG = "moblog";
	static final int INTENT_REGISTER = 0;
	private CheckUserRegisterHttp checkUserRegisterHttp;
	private TextView tvAgreement;
	/**
	 * These five values are the message codes that mHandler dispatches on, so they must stay
	 * distinct.
	 */
	private final int TIME_START = 0;
	private final int TIME_GOING = 1;
	private final int TIME_END = 2;
	private final int TIME_COUNT = 60;
	private final int CODE_ERROR = 3;
	private final int CODE_SUCCESS = 4;
	/**
	 * Seconds left on the resend countdown. TimeTask decrements it, and TIME_END resets it to
	 * TIME_COUNT.
	 */
	private int timeCount = TIME_COUNT;
	/**
	 * Set on each button press and read later by the asynchronous callbacks, so they use the
	 * number typed at the time of the last press.
	 */
	private String mPhone;
	private String mPassword;
	private ScheduledExecutorService scheduledExecutorService;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == TIME_START) {
				getCodeButton.setEnabled(false);
				// Shuts down any earlier ticker so that only one TimeTask decrements timeCount at
				// a time.
				if (scheduledExecutorService != null)
					scheduledExecutorService.shutdown();
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new TimeTask(),
						1, 1, TimeUnit.SECONDS);
				// Shows the full count, 60, at once. The first tick comes one second later.
				getCodeButton.setText(timeCount + "秒后重新获取");

			}

			if (msg.what == TIME_GOING) {
				getCodeButton.setText(timeCount + "秒后重新获取");
			}

			if (msg.what == TIME_END) {
				getCodeButton.setText("获取验证码");
				getCodeButton.setEnabled(true);
				// Resetting here lets the next TIME_START count down from 60 again.
				timeCount = TIME_COUNT;
				if (scheduledExecutorService != null
						&& !scheduledExecutorService.isShutdown())
					scheduledExecutorService.shutdown();
			}

			if (msg.what == CODE_ERROR) {
				UiUtil.showLongToast(RegisterActivity.this, "验证码错误");
				UiUtil.shakeInputView(etAccessCode);
			}

			if (msg.what == CODE_SUCCESS) {
				// Reached only after the SDK accepts the submitted code. The share code is read
				// from its field now, not when next was pressed.
				Intent i = new Intent(RegisterActivity.this,
						RegisterInfoActivity.class);
				i.putExtra("phone", mPhone);
				i.putExtra("password", mPassword);
				i.putExtra("shareCode", etShareCode.getText().toString());

				startActivityForResult(i, INTENT_REGISTER);
			}
		}

	};

	/**
	 * Runs once per second on the scheduler thread. Starting from 60, ticks 1 to 59 leave 59 down
	 * to 1 and send TIME_GOING. Tick 60 reaches 0 and sends TIME_END, which stops the scheduler.
	 */
	private class TimeTask implements Runnable {

		@Override
		public void run() {
			timeCount--;
			if (timeCount > 0)
				mHandler.sendEmptyMessage(TIME_GOING);
			else
				mHandler.sendEmptyMessage(TIME_END);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果注册成功就结束此activity
		if (resultCode == RESULT_OK && requestCode == INTENT_REGISTER) {
			// Passes RegisterInfoActivity's result data up to whoever started this screen.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Log.d(MOBTAG, "data:" + data);
				if (result == SMSSDK.RESULT_COMPLETE) {
					// 回调完成
					Log.d(MOBTAG, "RESULT_COMPLETE");
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 提交验证码成功
						Log.d(MOBTAG, "EVENT_SUBMIT_VERIFICATION_CODE");
						mHandler.sendEmptyMessage(CODE_SUCCESS);
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 获取验证码成功
						Log.d(MOBTAG, "EVENT_GET_VERIFICATION_CODE");

					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
						// 返回支持发送验证码的国家列表
						Log.d(MOBTAG, "EVENT_GET_SUPPORTED_COUNTRIES");
					}
				} else {
					((Throwable) data).printStackTrace();
					((Throwable) data).printStackTrace();
					// On a failed event, data is cast to Throwable and its message is parsed as
					// JSON. A status of "468" is reported as a wrong code. Any other status is
					// only logged, and a message that is not JSON ends in the JSONException catch.
					Log.d(MOBTAG, ((Throwable) data).getMessage());
					JSONObject json;
					try {
						json = new JSONObject(((Throwable) data).getMessage());
						String status = json.getString("status");
						if ("468".equals(status)) {
							mHandler.sendEmptyMessage(CODE_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		SMSSDK.registerEventHandler(eventHandler);
		// Requests the supported-country list once the handler is registered. Its completion is
		// only logged.
		SMSSDK.getSupportedCountries();

		checkUserRegisterHttp = new CheckUserRegisterHttp(this, this);

		initView();
	}

	@Override
	public void onRequestSuccess(int id) {
		super.onRequestSuccess(id);
		switch (id) {
		case 0:
			hideProgress();
			// Id 0 is the only request id handled here. A number that is already registered gets a
			// toast and no SMS is sent.
			if (checkUserRegisterHttp.isRegister()) {
				UiUtil.showLongToast(RegisterActivity.this, "该手机号码已经被注册，请直接登录");
			} else {
				// The country code "86" is hard-coded. submitVerificationCode must use the same
				// code for the same number.
				SMSSDK.getVerificationCode("86", mPhone,
						new OnSendMessageHandler() {

							@Override
							public boolean onSendMessage(String country, String phone) {
								Log.d("mob", "onSendMessage:" + country + " "
										+ phone);

								// The countdown starts from the SDK's send callback rather than
								// from the button click, so it does not run when the number is
								// already registered.
								mHandler.sendEmptyMessage(TIME_START);
								return false;
							}
						});
			}
			break;
		}
	}

	/**
	 * 初始化界面，主要是绑定监听函数
	 */
	private void initView() {
		etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		etAccessCode = (EditText) findViewById(R.id.etAccesscord_register);
		etPassword = (EditText) findViewById(R.id.enterPassword_register);
		etShareCode = (EditText) findViewById(R.id.etShareCode);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		getCodeButton = (Button) findViewById(R.id.getCodeBtn_register);
		nextButton = (Button) findViewById(R.id.nextBtn);
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eventHandler);
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeaderTitle("注册");
	}

	/**
	 * 输入检查
	 */
	private boolean checkInput(String phone, String accessCode,
			String password) {
		// Checks run in field order and stop at the first failure, shaking only that field. For
		// example, an empty code with a 3-character password reports only the missing code. The
		// password must have at least 6 characters.
		if (TextUtils.isEmpty(phone)) {
			UiUtil.showLongToast(this, "请输入手机号");
			UiUtil.shakeInputView(etPhoneNum);
			return false;
		} else if (TextUtils.isEmpty(accessCode)) {
			UiUtil.showLongToast(this, "请输入验证码");
			UiUtil.shakeInputView(etAccessCode);
			return false;
		} else if (TextUtils.isEmpty(password)) {
			UiUtil.showLongToast(this, "请输入密码");
			UiUtil.shakeInputView(etPassword);
			return false;
		} else if (password.length() < 6) {
			UiUtil.showLongToast(this, "密码至少6位");
			UiUtil.shakeInputView(etPassword);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {

		if (v == tvAgreement) {
			startActivity(new Intent(this, AgreementActivity.class));
		}

		if (v == getCodeButton) {

			mPhone = etPhoneNum.getText().toString();
			// An invalid number is rejected locally with no network request.
			if (UiUtil.isValidMobileNo(mPhone)) {
				// 先检查该手机号是否已注册
				checkUserRegisterHttp.requestUserIdByPhone(mPhone);
			} else {
				UiUtil.shakeInputView(etPhoneNum);
				UiUtil.showLongToast(RegisterActivity.this,"请输入正确的手机号");
			}

		}

		if (v == nextButton) {
			// 提交验证码
			mPhone = etPhoneNum.getText().toString();
			String accessCode = etAccessCode.getText().toString();
			mPassword = etPassword.getText().toString();
			// Only checks the fields are filled in locally. Whether the code is correct is decided
			// asynchronously by the SDK, which reports through eventHandler.
			if (checkInput(mPhone, accessCode, mPassword)) {

				SMSSDK.submitVerificationCode("86", mPhone, accessCode);
			}
		}
	}
}
