/*
 * Runs the home screen: a banner pager that moves to the next page every five seconds, and five
 * tiles that play a short press animation and then each open a screen. The banner list comes from
 * HomeBannerHttp. It is requested in onCreate, and again when the view is built with no banners
 * yet, and a success callback with code 112 hands it to the pager adapter. currentItem is shared
 * between a background ScrollTask and the pager's page-change listener, which both lock on
 * mViewPager, and a Handler applies it to the pager. The scheduler starts in onStart and shuts
 * down in onStop.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.activity.AbroadActivity;
import com.pelsatra.laoshifu.activity.FocusLifeActivity;
import com.pelsatra.laoshifu.activity.PublishActivityNew;
import com.pelsatra.laoshifu.activity.QiuzhiActivity;
import com.pelsatra.laoshifu.activity.ZhaopinActivity;
import com.pelsatra.laoshifu.base.BaseFragment;
import com.pelsatra.laoshifu.http.HomeBannerHttp;
import com.pelsatra.laoshifu.http.SignHttp;
import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.pelsatra.laoshifu.utils.ViewPagerScroller;
import com.rd.PageIndicatorView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout01;
    private LinearLayout layout02;
    private LinearLayout layout03;

    private LinearLayout layout04;
    private LinearLayout layout05;

    private SignHttp signHttp;
    private PageIndicatorView indicator;

    private ViewPager mViewPager;
    
    private RelativeLayout viewPagerLayout;

    private MyPagerAdapter myPagerAdapter;

    private HomeBannerHttp homeBannerHttp;

    /**
     * Index of the banner shown or about to be shown. ScrollTask writes it on the scheduler thread
     * and onPageSelected writes it on the UI side, and every write holds the mViewPager lock.
     */
    private int currentItem = 0;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Steps to the next banner and wraps at the end: with 3 banners, currentItem 2 becomes (2 + 1)
     * % 3 = 0. It only computes the index and posts message 0, because the pager must be moved on
     * the Handler's thread, not on the scheduler's.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // A missing or empty list returns early. Otherwise the modulo below would divide by
            // zero, and a thrown exception would stop scheduleAtFixedRate from ever running the
            // task again.
            if(homeBannerHttp.getBannerUrls() == null || homeBannerHttp.getBannerUrls().size() == 0)
                return;
            synchronized (mViewPager) {
                currentItem = (currentItem + 1) % homeBannerHttp.getBannerUrls().size();
                handler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Created with no looper argument, so it runs on the thread that constructs the fragment, off
     * the scheduler thread that posts to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    mViewPager.setCurrentItem(currentItem);
                } catch (Exception e) {e.printStackTrace();}
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting in onCreate starts the download before any view exists; the result is read
        // back in onRequestSuccess under code 112.
        homeBannerHttp = new HomeBannerHttp(getContext(), this);
        homeBannerHttp.requestBanner();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // A view rebuilt after the banners failed or never arrived asks again. When the list is
        // already filled, initView has already given it to the adapter.
        if (homeBannerHttp.getBannerUrls() == null ||
                homeBannerHttp.getBannerUrls().size() == 0) {
            homeBannerHttp.requestBanner();
        }
    }

    private void initView(View view) {
        layout01 = (LinearLayout) view.findViewById(R.id.layout_01);
        layout02 = (LinearLayout) view.findViewById(R.id.layout_02);
        layout03 = (LinearLayout) view.findViewById(R.id.layout_03);
        layout04 = (LinearLayout) view.findViewById(R.id.layout_04);
        layout05 = (LinearLayout) view.findViewById(R.id.layout_05);

        layout01.setOnClickListener(this);
        layout02.setOnClickListener(this);
        layout03.setOnClickListener(this);
        layout04.setOnClickListener(this);
        layout05.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The adapter and its banner fragments outlive the view; the pager's saved state could name banners removed since
        mViewPager.setSaveEnabled(false);
        // The adapter is created once and kept across view rebuilds. It uses the child fragment
        // manager, so the banner fragments belong to this fragment.
        if (myPagerAdapter == null) {
            myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        }

        indicator = (PageIndicatorView) view.findViewById(R.id.bannerPageIndicatorView);
        
        viewPagerLayout = (RelativeLayout) view.findViewById(R.id.viewPagerLayout);
        
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getContext());
        viewPagerScroller.setScrollDuration(2000);
        viewPagerScroller.initViewPagerScroll(mViewPager);
        
        // Sizes the banner to the full device width at a 1125:446 ratio. Multiplying before the
        // integer division keeps precision: a width of 1080 gives 1080 * 446 / 1125 = 428.
        viewPagerLayout.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getDeviceWidth(getActivity()), DeviceUtil.getDeviceWidth(getActivity()) * 446 / 1125));


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Following a manual swipe means the next automatic step continues from the page
                // the user chose, not from the old index.
                synchronized (mViewPager) {
                    currentItem = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Before the first response the list may be null, and getCount then reports zero pages.
        myPagerAdapter.setImageUrls(homeBannerHttp.getBannerUrls());
        mViewPager.setAdapter(myPagerAdapter);
        indicator.setViewPager(mViewPager);
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // myPagerAdapter is null until initView runs, so a response that arrives earlier is left
        // for initView to read from homeBannerHttp. Setting the adapter again and rebinding the
        // indicator makes both take the new page count.
        if (requestCode == 112 && myPagerAdapter != null) {
            myPagerAdapter.setImageUrls(homeBannerHttp.getBannerUrls());
            mViewPager.setAdapter(myPagerAdapter);
            indicator.setViewPager(mViewPager);
        }
        if (requestCode == 111) {
            UiUtil.showLongToast(getContext(), signHttp.getRetMsg());
        }
    }

    @Override
    public void onRequestError(int requestCode, String code, String msg) {
        super.onRequestError(requestCode, code, msg);
    }

    @Override
    public void onClick(final View v) {
        // The press lasts 200 ms in total. The view is smallest at the 100 ms midpoint and back to
        // full size at the end, because of the interpolator below.
        ViewCompat.animate(v)
                .setDuration(200)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setInterpolator(new CycleInterpolator())
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }
                    @Override
                    public void onAnimationEnd(View view) {

                        if (view == layout01) {
                            // The publish screen opens only when LoginUtil.checkLogin returns
                            // true.
                            if (LoginUtil.checkLogin(getActivity())) {
                                Intent intent = new Intent(getActivity(), PublishActivityNew.class);
                                startActivity(intent);
                            }
                        }
                        if (view == layout02) {
                            Intent intent = new Intent(getActivity(), AbroadActivity.class);
                            getActivity().startActivity(intent);

                        }
                        if (view == layout03) {
                            Intent intent = new Intent (getActivity(), QiuzhiActivity.class);
                            getActivity().startActivity(intent);
                        }
                        if (view == layout04) {
                            Intent intent = new Intent(getActivity(), ZhaopinActivity.class);
                            getActivity().startActivity(intent);
                        }
                        if (view == layout05) {
                            Intent intent = new Intent(getActivity(), FocusLifeActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                    @Override
                    public void onAnimationCancel(View view){}
                })
                .withLayer()
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh executor is needed each time, because the one shut down in onStop cannot accept
        // tasks again. The first step comes after 1 second, then one every 5 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 周期性执行
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops later runs of ScrollTask while the fragment is stopped; a message already posted
        // to the handler can still move the pager.
        scheduledExecutorService.shutdown();
    }

    private class CycleInterpolator implements Interpolator {
        private final float mCycles = 0.5f;

        @Override
        public float getInterpolation(final float input) {
            // With mCycles at 0.5 this is half a sine wave: input 0 gives 0, input 0.5 gives 1
            // (full 0.9 scale), and input 1 gives about 0, so the scale returns to 1.
            return (float) Math.sin(2.0f * mCycles * Math.PI * input);
        }
    }

    /**
     * getItem builds a new HomeBannerImageFragment from the URL at each position. The state
     * adapter may drop off-screen pages and later recreate them through getItem.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> imageUrls;

        /**
         * Keeps the list reference exactly as given and tells the pager that the data changed.
         */
        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            notifyDataSetChanged();
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HomeBannerImageFragment.newInstance(imageUrls.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager can be bound before any banners
            // arrive.
            return imageUrls == null ? 0 : imageUrls.size();
        }
    }
}
