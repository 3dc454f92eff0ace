/*
 * Settings screen: a switch bound to AppHolder's working flag, a change-password dialog, an about
 * link and logout. Password change and logout go through UpdatePasswordHttp and LoginHttp, and
 * their replies arrive in onRequestSuccess, told apart by request codes 0 and 103. Local login
 * state is cleared only when the logout reply arrives.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.LoginHttp;
import com.pelsatra.laoshifu.http.UpdatePasswordHttp;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

/**
 * 设置: 工作状态、修改密码、关于我们、退出登录
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    private UpdatePasswordHttp updatePasswordHttp;
    private LoginHttp loginHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        Switch switchWorking = (Switch) findViewById(R.id.switchWorking);
        // Checked before the listener is attached, so setting the starting state does not call
        // setWorking.
        switchWorking.setChecked(AppHolder.getInstance().isWorking());
        switchWorking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle updates the shared flag at once; no request is sent.
                AppHolder.getInstance().setWorking(isChecked);
            }
        });
        findViewById(R.id.tvChangePassword).setOnClickListener(this);
        findViewById(R.id.tvAbout).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        updatePasswordHttp = new UpdatePasswordHttp(this, this);
        loginHttp = new LoginHttp(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("设置");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvChangePassword) {
            // A new dialog view is inflated on each click, so fields start empty.
            final View view = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
            new AlertDialog.Builder(this).setTitle("修改密码").setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String oldPassword = ((EditText) view.findViewById(R.id.etOldPassword)).getText().toString();
                            String newPassword = ((EditText) view.findViewById(R.id.etNewPassword)).getText().toString();
                            // Only the new password is length-checked; "abc12" with 5 characters
                            // is refused, and the dialog still closes.
                            if (newPassword.length() < 6) {
                                UiUtil.showLongToast(UserSettingActivity.this, "密码至少6位");
                                return;
                            }
                            // The old password is sent as typed, without a local check.
                            updatePasswordHttp.requestUpdate(AppHolder.getInstance().getUser().getUserId(), oldPassword, newPassword);
                            showProgress();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
        if (v.getId() == R.id.tvAbout) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        if (v.getId() == R.id.btnLogout) {
            // Local logout waits for the reply with request code 103.
            loginHttp.requestExitLogin(AppHolder.getInstance().getUser().getUserPhone());
            showProgress();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
        // Password reply: the server message is shown whatever the outcome.
        if (requestCode == 0) {
            UiUtil.showLongToast(this, updatePasswordHttp.getResponseMsg());
        }
        if (requestCode == 103) {
            // LoginUtil.exitLogin clears the local login before this screen closes.
            LoginUtil.exitLogin(this);
            UiUtil.showLongToast(this, "已退出登录");
            finish();
        }
    }
}
