/*
 * Scroller that replaces the ViewPager's own scroller through reflection. It makes every page
 * scroll last mScrollDuration milliseconds, 2000 by default, whatever duration the pager asks for.
 */
package com.pelsatra.laoshifu.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制ViewPager翻页的时长
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored, so programmatic and swipe-settling scrolls take the
        // same time.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // ViewPager keeps its scroller in a private field, which is why reflection is needed.
            // If the lookup fails, the trace is printed and the pager keeps its original scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
