/*
 * Sends the user's typed feedback with their phone number and located city. onCreate builds the
 * FeedBackHttp helper, passing this activity twice, converts the city once and wires the submit
 * button. A click posts the data, and the reply returns through onRequestSuccess.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.FeedBackHttp;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackText;
    private Button submit;
    private FeedBackHttp mFeedBackHttp;
    private String cityPinyin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mFeedBackHttp = new FeedBackHttp(this, this);
        // The city is read once here, with "市" removed before conversion, so every submission
        // sends the city known at creation.
        cityPinyin = PingyinUtil.converterToSpell(LocationUtil.getInstance().getBdLocation().getCity().replace("市", ""));
        initView();
    }

    private void initView() {
        feedbackText = (EditText) findViewById(R.id.et_feedback);
        submit = (Button) findViewById(R.id.submit_feedback);
        submit.setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(int requestType) {
        super.onRequestSuccess(requestType);
        // Only request type 0 is handled: the server message is toasted either way, and the screen
        // closes only when the return code equals "200".
        if (requestType == 0) {
            hideProgress();
            UiUtil.showLongToast(this, mFeedBackHttp.getRetMsg());
            if ("200".equals(mFeedBackHttp.getRetCode())) {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("意见反馈");
    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            String phoneNumber = AppHolder.getInstance().getUser().getUserPhone();
            String text = feedbackText.getText().toString();
            // The text is sent as typed, even when empty.
            mFeedBackHttp.postFeedBackData(phoneNumber, text, cityPinyin);
        }
    }
}
