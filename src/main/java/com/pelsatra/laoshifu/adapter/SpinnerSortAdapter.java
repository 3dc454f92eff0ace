/*
 * Same spinner adapter, with spinner_item_sort as the closed-state layout and its text view as the
 * label; the drop-down list is unchanged.
 */
package com.pelsatra.laoshifu.adapter;

import android.content.Context;

import com.pelsatra.laoshifu.R;

/**
 * 列表筛选下拉框: 选中项显示文字(text)和下拉箭头(ivArrowDown)
 */
public class SpinnerSortAdapter extends SpinnerCommonAdapter {

    public SpinnerSortAdapter(Context context, String[] items) {
        super(context, items, R.layout.spinner_item_sort, R.id.text);
    }
}
