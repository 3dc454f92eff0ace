/*
 * Grab-order screen. It reads the SeckillData and Task extras and at once sends confirmOrder with
 * the task's seckill id, the seckill md5 and the user's phone. It shows the outcome when TaskHttp
 * replies. A reply with state 1 sets AppHolder's shared working flag.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.SeckillData;
import com.pelsatra.laoshifu.bean.SeckillSuccessData;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.http.TaskHttp;

/**
 * 抢单: 向服务器确认抢单并显示结果,抢到后进入工作中状态
 */
public class TaskingActivity extends BaseActivity {

    private TaskHttp http;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasking);
        SeckillData seckillData = (SeckillData) getIntent().getSerializableExtra("seckill");
        Task task = (Task) getIntent().getSerializableExtra("task");
        ((TextView) findViewById(R.id.tvTitle)).setText(task.getName());
        tvResult = (TextView) findViewById(R.id.tvResult);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        http = new TaskHttp(this, this);
        // Needs both extras and a signed-in user, because the task, the seckill data and the user
        // are all read here without null checks.
        http.confirmOrder(task.getSeckillId(), seckillData.getMd5(), AppHolder.getInstance().getUser().getUserPhone());
        showProgress("正在抢单");
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("抢单");
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
        SeckillSuccessData data = http.getSeckillSuccessData();
        // State 1 means the grab succeeded; a null reply shows the seckill_late text, and any
        // other state shows the server's stateInfo.
        if (data != null && data.getState() == 1) {
            // This is the flag UserSettingActivity's switch shows and changes.
            AppHolder.getInstance().setWorking(true);
            tvResult.setText("抢单成功！请尽快联系雇主，完成后可在“我的订单”中查看");
        } else {
            tvResult.setText(data == null ? getString(R.string.seckill_late) : data.getStateInfo());
        }
    }
}
