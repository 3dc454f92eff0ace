/*
 * Runs a two-minute countdown after a publish. A single-thread scheduler started in onStart ticks
 * once a second, lowering time and messaging mHandler. The handler updates the countdown text and
 * raises a displayed count by two on every even second, capped at userCount. At zero the countdown
 * stops and the notice appears. onStop shuts the scheduler down, and because time is a field, a
 * later onStart resumes from the remaining seconds.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.views.CountDownView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PublishSuccessActivity extends BaseActivity {

    private TextView tvSendInfo;
    private int userCount;
    private int count;
    private TextView tvKefuNotice;
    private CountDownView countDownView;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Remaining seconds, starting at 120.
     */
    private int time = 2*60;

    /**
     * Built during field initialisation on the main thread, so messages sent from the scheduler
     * thread are handled on the thread that may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0) {
                countDownView.setText(time + "");
                if(time == 0){
                    countDownView.stopCountdown();
                    tvKefuNotice.setVisibility(View.VISIBLE);
                }
                // With the default userCount of 10, ticks at times 118, 116, 114, 112 and 110 give
                // counts 2, 4, 6, 8 and 10, after which the cap holds it at 10.
                if(time % 2 ==0){
                    count +=2;

                    if(count > userCount){
                        count = userCount;
                    }
                }
                tvSendInfo.setText(count+"");
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_success);
        // Defaults to 10 when the caller passes no count.
        userCount = getIntent().getIntExtra("userCount", 10);
        initView();
    }

    @Override protected void onStart() {
        super.onStart();
        setHeaderTitle("发布成功");

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Zero initial delay, so the first tick immediately drops time from 120 to 119.
        scheduledExecutorService.scheduleAtFixedRate(new TimeTask(), 0, 1, TimeUnit.SECONDS);
    }

    @Override protected void onStop() {
        super.onStop();
        scheduledExecutorService.shutdown();
    }

    private void initView() {
        tvSendInfo = (TextView) findViewById(R.id.tvSendInfo);
        tvSendInfo.setText(" " + count + " ");
        tvKefuNotice = (TextView) findViewById(R.id.tvKefuNotice);
        countDownView = (CountDownView) findViewById(R.id.countDownView);
        countDownView.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void start() {

            }

            @Override
            public void finish() {

            }
        });
        countDownView.startCountdown();
    }

    private class TimeTask implements Runnable {

        @Override
        public void run() {
            // Once time reaches 0 the task sends nothing more, so the zero message is handled only
            // once.
            if (time > 0) {
                time--;
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}
