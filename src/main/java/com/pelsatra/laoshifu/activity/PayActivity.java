/*
 * Pays for vouchers with Alipay. It reads the quantity, amount and order number from the intent,
 * shows them, and on tap asks PayHttp for an order-info string. When the reply with request code
 * 105 arrives, the string goes to Alipay's PayTask on a background thread. The returned result
 * status then picks the toast on the UI thread.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.PayHttp;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.Map;

/**
 * 支付宝支付劳师傅券. extras: num 数量, money 金额, orderNum 订单号(新订单为0)
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each defaults to 0 when its extra is missing; orderNum 0 marks a new order.
     */
    private int num, money, orderNum;
    private PayHttp payHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        num = getIntent().getIntExtra("num", 0);
        money = getIntent().getIntExtra("money", 0);
        orderNum = getIntent().getIntExtra("orderNum", 0);
        ((TextView) findViewById(R.id.tvNum)).setText("购买数量：" + num + "张");
        ((TextView) findViewById(R.id.tvMoney)).setText("支付金额：¥" + money);
        findViewById(R.id.btnAlipay).setOnClickListener(this);
        payHttp = new PayHttp(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("支付");
    }

    @Override
    public void onClick(View v) {
        // Only btnAlipay has this listener, so every click sends a new order request.
        showProgress();
        payHttp.requestZhifubaoPayOrder(orderNum, money, "劳师傅券", num + "张劳师傅券");
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Other request codes are ignored; the progress is hidden only here.
        if (requestCode == 105) {
            hideProgress();
            final String orderInfo = payHttp.getOrderInfo();
            if (orderInfo == null) {
                UiUtil.showLongToast(this, "获取订单失败");
                return;
            }
            // payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands the
            // result back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "9000" is Alipay's success status; any other status, including a
                            // cancelled payment, keeps the screen open with "not completed".
                            if ("9000".equals(result.get("resultStatus"))) {
                                UiUtil.showLongToast(PayActivity.this, "支付成功");
                                finish();
                            } else {
                                UiUtil.showLongToast(PayActivity.this, "支付未完成");
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
