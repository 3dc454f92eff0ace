/*
 * Draws a 270° gauge in a square of the view's smaller side: a grey track, then a coloured arc
 * whose length and colour follow currentNum against maxNum, then the number, a date line and two
 * captions. setCurrentNumAnim drives currentNum up from 0 over one second and redraws on each
 * frame. A tap reports whether it landed on the left or right half.
 */
package com.pelsatra.laoshifu.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 信用值表盘(仿支付宝芝麻信用): 圆弧显示分值,点击左半边/右半边回调
 */
public class RoundIndicatorView extends View {

    public interface ViewClickListener {
        void onLeftCliched();

        void onRightCliched();
    }

    /**
     * maxNum has no setter, so the scale stays 1000. Values above it draw an arc longer than 270°.
     */
    private int maxNum = 1000;
    private int currentNum;
    private String currentDate = "";
    private ViewClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public RoundIndicatorView(Context context) {
        this(context, null);
    }

    public RoundIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
        invalidate();
    }

    /**
     * 分值从0动画增长到num
     */
    public void setCurrentNumAnim(int num) {
        // Each call starts a new animator without stopping an earlier one, so overlapping calls
        // both write currentNum.
        ValueAnimator animator = ValueAnimator.ofInt(0, num).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, so the cast unboxes them.
                currentNum = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is centred horizontally and aligned to the top, inset by one stroke width so
        // the thick arc is not clipped. Example: 400x300 gives size 300, stroke 15, and an arc box
        // from (65,15) to (335,285).
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20;
        arc.set((getWidth() - size) / 2 + stroke, stroke, (getWidth() + size) / 2 - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // Starts at 135° (angles run clockwise from three o'clock) and sweeps 270°, so the gap is
        // at the bottom.
        canvas.drawArc(arc, 135, 270, false, paint);
        int half = maxNum / 2;
        ArgbEvaluator evaluator = new ArgbEvaluator();
        // Blends from the first colour to the second over the lower half of the scale, then from
        // the second to the third. For example, 750 gives fraction (750-500)/500 = 0.5 in the
        // upper blend.
        paint.setColor(currentNum <= half
                ? (int) evaluator.evaluate((float) currentNum / half, 0xFFFF6347, 0xFFFF8C00)
                : (int) evaluator.evaluate((float) (currentNum - half) / half, 0xFFFF8C00, 0xFF00CED1));
        // The sweep is proportional: 600 of 1000 gives 162°.
        canvas.drawArc(arc, 135, 270f * currentNum / maxNum, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5);
        // The CENTER alignment set in the constructor centres the text on x; y is the baseline.
        canvas.drawText(String.valueOf(currentNum), getWidth() / 2, size / 2, paint);
        paint.setColor(Color.GRAY);
        paint.setTextSize(size / 14);
        canvas.drawText("评估时间：" + currentDate, getWidth() / 2, size * 0.65f, paint);
        // The captions sit a quarter size left and right of centre, on the two halves that
        // onTouchEvent splits on.
        canvas.drawText("规则说明", getWidth() / 2 - size / 4, size * 0.9f, paint);
        canvas.drawText("分值解读", getWidth() / 2 + size / 4, size * 0.9f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release, anywhere in the view, split at half the width. Returning true for
        // every event claims the gesture from ACTION_DOWN, which is needed for ACTION_UP to
        // arrive.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            if (event.getX() < getWidth() / 2) {
                listener.onLeftCliched();
            } else {
                listener.onRightCliched();
            }
        }
        return true;
    }
}
