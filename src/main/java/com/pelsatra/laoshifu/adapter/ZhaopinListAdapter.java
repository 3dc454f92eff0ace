/*
 * Behaves like MyZhaopinListAdapter; it adds only a constructor that forwards the list fragment.
 */
package com.pelsatra.laoshifu.adapter;

import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;

/**
 * 招聘信息列表,行与我的招聘相同
 */
public class ZhaopinListAdapter extends MyZhaopinListAdapter {

    public ZhaopinListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        super(baseLoadMoreListFragment);
    }
}
