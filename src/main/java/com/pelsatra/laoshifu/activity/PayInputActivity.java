/*
 * Voucher purchase entry. As the quantity is typed, the total is recomputed and shown. Next
 * requires a quantity above 0, launches PayActivity with num, money equal to num at 1 yuan each,
 * and orderNum 0, then closes this screen so Back from payment skips it.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.utils.UiUtil;

/**
 * 购买劳师傅券: 输入数量(1元/张)
 */
public class PayInputActivity extends BaseActivity implements View.OnClickListener {
    private EditText etNum;
    private TextView tvMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_input);
        etNum = (EditText) findViewById(R.id.etNum);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "15" shows a total of ¥15; clearing the field shows ¥0.
                tvMoney.setText("合计：¥" + getNum());
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    private int getNum() {
        String num = etNum.getText().toString();
        // An empty field counts as 0, which onClick rejects; anything else goes through
        // Integer.parseInt.
        return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("购买劳师傅券");
    }

    @Override
    public void onClick(View v) {
        int num = getNum();
        if (num <= 0) {
            UiUtil.showLongToast(this, "请输入购买数量");
            return;
        }
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("num", num);
        // At 1 yuan per voucher the amount equals the count, so 15 vouchers cost 15.
        intent.putExtra("money", num * 1);
        // 0 tells PayActivity this is a new order.
        intent.putExtra("orderNum", 0);
        startActivity(intent);
        // Finished after the launch, so Back from PayActivity returns past this screen.
        finish();
    }
}
