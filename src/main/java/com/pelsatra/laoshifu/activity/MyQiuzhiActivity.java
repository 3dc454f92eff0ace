/*
 * Shows the user's job-seeking posts in three swipeable tabs, each a list fragment created with
 * its own filter string. initView builds the fragments in tab order, hands that list to a
 * FragmentPagerAdapter, and links the TabLayout to the ViewPager so the tab labels come from the
 * adapter's page titles.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.MyQiuzhiListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyQiuzhiActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private MyQiuzhiListFragment myQiuzhiListFragment1;
    private MyQiuzhiListFragment myQiuzhiListFragment2;
    private MyQiuzhiListFragment myQiuzhiListFragment3;
    private MyPagerAdapter myPagerAdapter;

    /**
     * Indexed by page position, so it must keep the same length and order as the fragments list,
     * since getPageTitle reads it directly.
     */
    private static final String[] tabTitle = {"全部", "进行中", "已关闭"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qiuzhi);
        initView();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        //初始化fragment
        myQiuzhiListFragment1 = MyQiuzhiListFragment.newInstance("-1");
        myQiuzhiListFragment2 = MyQiuzhiListFragment.newInstance("1");
        myQiuzhiListFragment3 = MyQiuzhiListFragment.newInstance("0");

        // List order sets page order: position 0 gets "-1" and the first title, position 1 gets
        // "1", and position 2 gets "0".
        fragments = new ArrayList<>();
        fragments.add(myQiuzhiListFragment1);
        fragments.add(myQiuzhiListFragment2);
        fragments.add(myQiuzhiListFragment3);

        //设置tab
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[1]));
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myPagerAdapter);

        // setupWithViewPager removes the tabs added above and rebuilds one tab per adapter page,
        // so three tabs appear, each titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(myPagerAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the title is applied again each time the
        // activity becomes visible.
        setHeaderTitle("我的求职");
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position of 3 or more would throw ArrayIndexOutOfBoundsException, so any added
            // fragment needs a matching title.
            return tabTitle[position];
        }
    }
}
