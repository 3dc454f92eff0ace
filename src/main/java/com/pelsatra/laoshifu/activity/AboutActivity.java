/*
 * Shows the about screen: onCreate fills the version view from DeviceUtil.getVersion, and onStart
 * sets the header title.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.utils.DeviceUtil;

public class AboutActivity extends BaseActivity {
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tvVersion = (TextView) findViewById(R.id.version);

        // The version string is shown after the fixed prefix 当前版本：v.
        tvVersion.setText("当前版本：v"+DeviceUtil.getVersion(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("关于我们");
    }
}
