/*
 * Login screen that also opens registration and resets a password by SMS code. Login checks both
 * fields and sends the request through LoginHttp. For a reset, a code is sent to the phone and a
 * dialog collects the new password and the code. The code is then submitted, and the SMS SDK's
 * event handler, registered in onCreate and unregistered in onDestroy, starts the password update
 * only while a reset is pending. Both HTTP replies arrive in onRequestSuccess and are told apart
 * by request code: 100 for login, 0 for the reset.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.ForgetPasswordHttp;
import com.pelsatra.laoshifu.http.LoginHttp;
import com.pelsatra.laoshifu.utils.UiUtil;

/**
 * 登录,注册入口,短信验证找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code sent with the registration launch and checked in onActivityResult.
     */
    private static final int INTENT_REGISTER = 1;
    private EditText etPhone;
    private EditText etPassword;
    private LoginHttp loginHttp;
    private ForgetPasswordHttp forgetPasswordHttp;
    private EventHandler eventHandler;
    /**
     * New password from the reset dialog; kept so it can be sent once the code is verified and
     * then put into the password field after a successful update.
     */
    private String mNewPassword;
    /** 找回密码对话框发起验证的手机号(注册页的验证不在此处理) */
    private String mResetPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        loginHttp = new LoginHttp(this, this);
        forgetPasswordHttp = new ForgetPasswordHttp(this, this);

        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, Object data) {
                // Every handler branch touches toasts, the progress view or the pending-reset
                // fields, so the work is moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips events other than code submission, and skips any submission when
                        // no reset is pending.
                        if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE || mResetPhone == null) {
                            return;
                        }
                        // On success, sends the update with the phone and password captured when
                        // the dialog was confirmed.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            forgetPasswordHttp.requestUpdate(mResetPhone, mNewPassword);
                            showProgress();
                        } else {
                            UiUtil.showLongToast(LoginActivity.this, "验证码错误");
                        }
                        // Clears the pending marker on either outcome, so a later SDK event cannot
                        // start a second update.
                        mResetPhone = null;
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("登录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        // Three independent checks; a click matches at most one view id.
        if (v.getId() == R.id.btnLogin) {
            login();
        }
        if (v.getId() == R.id.tvRegister) {
            startActivityForResult(new Intent(this, RegisterActivity.class), INTENT_REGISTER);
        }
        if (v.getId() == R.id.tvForgetPassword) {
            forgetPassword();
        }
    }

    /**
     * The phone is checked before the password, and the first empty field is shaken; the request
     * and progress start only when both are non-empty.
     */
    private void login() {
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            UiUtil.showLongToast(this, "请输入手机号");
            UiUtil.shakeInputView(etPhone);
        } else if (TextUtils.isEmpty(password)) {
            UiUtil.showLongToast(this, "请输入密码");
            UiUtil.shakeInputView(etPassword);
        } else {
            loginHttp.requestLogin(phone, password);
            showProgress("正在登录");
        }
    }

    /**
     * 向输入的手机号发送验证码,验证通过后重设密码
     */
    private void forgetPassword() {
        final String phone = etPhone.getText().toString();
        // A code is requested only for a number that passes UiUtil.isValidMobileNo.
        if (!UiUtil.isValidMobileNo(phone)) {
            UiUtil.showLongToast(this, "请输入正确的手机号");
            UiUtil.shakeInputView(etPhone);
            return;
        }
        // 86 is the country calling code passed with the number.
        SMSSDK.getVerificationCode("86", phone, null);
        final View view = getLayoutInflater().inflate(R.layout.dialog_forget_password, null);
        new AlertDialog.Builder(this)
                .setTitle("验证码已发送至" + phone)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNewPassword = ((EditText) view.findViewById(R.id.etNewPassword)).getText().toString();
                        // Example: "12345" has 5 characters and is rejected with a toast; the
                        // dialog still closes, so the user starts the reset again.
                        if (mNewPassword.length() < 6) {
                            UiUtil.showLongToast(LoginActivity.this, "密码至少6位");
                            return;
                        }
                        // Set just before submitting, so the event handler knows a reset for this
                        // phone is pending.
                        mResetPhone = phone;
                        SMSSDK.submitVerificationCode("86", phone, ((EditText) view.findViewById(R.id.etCode)).getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration returns the phone and password as extras; they fill the fields and login
        // starts at once.
        if (requestCode == INTENT_REGISTER && resultCode == RESULT_OK) {
            etPhone.setText(data.getStringExtra("phone"));
            etPassword.setText(data.getStringExtra("password"));
            login();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
        // Login reply: on success this screen closes, otherwise the server's error message is
        // shown.
        if (requestCode == 100) {
            if (loginHttp.isSuccess()) {
                UiUtil.showLongToast(this, "登录成功");
                finish();
            } else {
                UiUtil.showLongToast(this, loginHttp.getErrorMsg());
            }
        }
        // Reset reply: the server message is always shown, and on success the new password is
        // filled in so the user can tap login.
        if (requestCode == 0) {
            UiUtil.showLongToast(this, forgetPasswordHttp.getResponseMsg());
            if (forgetPasswordHttp.isSuccess()) {
                etPassword.setText(mNewPassword);
            }
        }
    }
}
