/*
 * Two-tab "my orders" screen: a ViewPager backed by a FragmentPagerAdapter shows the
 * published-work list at position 0 and the received-work list at position 1, and the TabLayout
 * takes its tab labels from getPageTitle.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.PublishWorkListFragment;
import com.pelsatra.laoshifu.fragment.ReceiveWorkListFragment;

/**
 * 我的订单: 我发布的 / 我接的
 */
public class OrderFormActivity extends BaseActivity {

    /**
     * Order must match getItem's positions; the array length sets the page count of 2.
     */
    private static final String[] tabTitle = {"我发布的", "我接的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_form);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the received list; with a count of 2, that is
                // only position 1.
                return position == 0 ? new PublishWorkListFragment() : new ReceiveWorkListFragment();
            }

            @Override
            public int getCount() {
                return tabTitle.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitle[position];
            }
        });
        // Fixed mode gives both tabs an equal share of the width; setupWithViewPager runs after
        // the adapter is set, so the tabs are built from its titles.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("我的订单");
    }
}
