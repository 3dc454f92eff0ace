/*
 * Hosts PublishFragment directly in android.R.id.content, with no layout of its own. onCreate
 * reuses a fragment the manager restored, or adds a new one, so publishFragment is set before
 * onStart calls showHeaderBack.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;

import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.PublishFragment;

/**
 * 发布任务(首页入口): 承载PublishFragment,其标题栏的返回键结束本页;
 * 选图、选地址的结果经本页转给PublishFragment
 */
public class PublishActivityNew extends BaseActivity {

    private PublishFragment publishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager brings the fragment back; looking it up first
        // avoids adding a second one.
        publishFragment = (PublishFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (publishFragment == null) {
            publishFragment = new PublishFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, publishFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        publishFragment.showHeaderBack();
    }
}
