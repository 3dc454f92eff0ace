/*
 * Identity verification screen. When the cached user's auth_flag is "0" it shows a submit button.
 * Otherwise it shows the stored real name and ID number masked, with a certified button in place
 * of submit. Submitting validates the name and ID and sends them through AuthHttp. A "200" reply
 * for request id 0 marks the cached user verified with the submitted values and closes the screen.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.AuthHttp;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

/**
 * 身份认证
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener {

    private TextView etCardNo, etName;
    private Button submitBtn;
    private AuthHttp http;
    private String mName, mCardNo;
    private Button certifiedBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        http = new AuthHttp(this, this);
        initView();

        // Only the exact string "0" counts as unverified; any other value shows the masked stored
        // details.
        if (AppHolder.getInstance().getUser().getAuth_flag().equals("0")) {
            submitBtn.setVisibility(View.VISIBLE);
            certifiedBtn.setVisibility(View.GONE);
        } else {
            submitBtn.setVisibility(View.GONE);
            certifiedBtn.setVisibility(View.VISIBLE);
            // Clearing the listener makes the certified button inert.
            certifiedBtn.setOnClickListener(null);
            String userName = AppHolder.getInstance().getUser().getRealUserName();
            String userIdNumber = AppHolder.getInstance().getUser().getUserIdentifyCard();
            etName.setText(userNameReplaceWithStar(userName));
            etCardNo.setText(idCardReplaceWithStar(userIdNumber));
        }
    }




    /**
     * 姓名打码
     *
     * @param userName 姓名
     * @return String
     */
    public static String userNameReplaceWithStar(String userName) {

        String userNameAfterReplaced = "";

        if (userName == null) {
            userName = "";
        }
        // Keeps the first character and replaces each remaining one with *, so 李小明 becomes 李**.
        // Null, empty or one-character names become a single *.
        int nameLength = userName.length();
        if (nameLength <= 1) {
            userNameAfterReplaced = "*";
        } else if (nameLength >= 2) {
            userNameAfterReplaced = userName.substring(0, 1);
            for (int i = 0; i < nameLength - 1; i++) {
                userNameAfterReplaced += "*";
            }
        }
        return userNameAfterReplaced;
    }

    private static String replaceAction(String text, String regex) {
        return text.replaceAll(regex, "*");
    }

    /**
     * 身份证打码
     *
     * @param idCard idCard
     * @return String
     */
    public static String idCardReplaceWithStar(String idCard) {

        // Null or empty input gives null, not an empty string.
        if (idCard == null || idCard.isEmpty()) {
            return null;
        }

        // Replaces each digit that has three digits right before it and four right after. For an
        // 18-digit all-digit number this keeps the first three and last four, with 11 stars
        // between.
        String regex = "(?<=\\d{3})\\d(?=\\d{4})";
        return replaceAction(idCard, regex);
    }

    private boolean checkInput(String idCard, String name) {
        if (TextUtils.isEmpty(name)) {
            UiUtil.showLongToast(this, "请输入姓名");
            return false;
        } else if (!StringUtil.checkStrForChineseName(name)) {
            UiUtil.showLongToast(this, "姓名格式有误");
            return false;
        } else if (idCard.length() != 15 && idCard.length() != 18) {
            UiUtil.showLongToast(this, "请输入合法的身份证号码");
            return false;
        }

        return true;
    }

    @Override
    public void onRequestSuccess(int id) {
        super.onRequestSuccess(id);
        // Handles only request id 0; hideProgress ends the dialog opened in onClick.
        if (id == 0) {
            hideProgress();
            if (http.getRetCode().equals("200")) {
                // Updates the cached user from mName and mCardNo, captured at submit time, so a
                // later visit opens in the verified branch.
                AppHolder.getInstance().getUser().setAuth_flag("1");
                AppHolder.getInstance().getUser().setRealUserName(mName);
                AppHolder.getInstance().getUser().setUserIdentifyCard(mCardNo);
                UiUtil.showLongToast(this, http.getRetMsg());
                finish();
            } else {
                UiUtil.showLongToast(this, http.getRetMsg());
            }
        }
    }

    private void initView() {
        submitBtn = (Button) findViewById(R.id.submitBtn);
        etCardNo = (TextView) findViewById(R.id.etCardNum);
        etName = (TextView) findViewById(R.id.etRealName);
        certifiedBtn = (Button) findViewById(R.id.certifiedBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("身份认证");
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            // Kept in fields so onRequestSuccess can store them once the reply arrives.
            mCardNo = etCardNo.getText().toString();
            mName = etName.getText().toString();
            if (checkInput(mCardNo, mName)) {
                http.auth(mName, mCardNo);
                showProgress("正在认证");
            }
        }
    }
}
