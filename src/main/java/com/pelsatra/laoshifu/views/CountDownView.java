/*
 * A text view with no timer of its own: startCountdown and stopCountdown only relay to the single
 * listener set on it, and do nothing while none is set.
 */
package com.pelsatra.laoshifu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字: 秒数由所在页面每秒写入(setText),本控件通知倒计时的开始和结束
 */
public class CountDownView extends TextView {

    public interface OnCountDownListener {
        void start();

        void finish();
    }

    private OnCountDownListener listener;

    /**
     * Only the layout-inflation constructor exists, so the view must be created from XML.
     */
    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        if (listener != null) {
            listener.start();
        }
    }

    public void stopCountdown() {
        if (listener != null) {
            listener.finish();
        }
    }
}
