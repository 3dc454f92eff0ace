/*
 * Shows a single MyZhaopinListFragment inside the R.id.container view of the activity_my_zhaopin
 * layout, and sets the header title each time the activity starts.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.MyZhaopinListFragment;

public class MyZhaopinActivity extends BaseActivity{
    private MyZhaopinListFragment myZhaopinListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhaopin);
        // Must come after setContentView, because the fragment transaction needs R.id.container
        // from that layout.
        initView();
    }

    private void initView() {
        myZhaopinListFragment = new MyZhaopinListFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container,myZhaopinListFragment);
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the title is applied again whenever the activity
        // becomes visible.
        setHeaderTitle("我的招聘");
    }
}
