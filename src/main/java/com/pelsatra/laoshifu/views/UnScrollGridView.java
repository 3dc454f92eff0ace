/*
 * Adds only a constructor to NoScrollGridView; all behaviour comes from that class.
 */
package com.pelsatra.laoshifu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发布页的图片表格,显示全部行
 */
public class UnScrollGridView extends NoScrollGridView {

    public UnScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
