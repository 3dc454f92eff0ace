/*
 * Shows one job-seeker posting, passed in the launching intent as a serializable "personalJob"
 * extra. onCreate reads the extra, initData copies its fields into members, and initView writes
 * them into the text views. initView reads the fields that initData fills, so initData must run
 * first. The phone icon dials the posted number, and the message icon opens a chat with the
 * poster.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.pelsatra.laoshifu.utils.DeviceUtil;

public class QiuzhiDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvJobType;
    private TextView tvJobCity;
    private TextView tvJobSalary;
    private TextView tvPeronalAbility;
    private TextView tvUserNameSexAge;
    private TextView tvCreateTime;
    private TextView tvJobState;
    private TextView tvJobLocation;
    private TextView tvUserPhone;
    private ImageView ivPhoneCall, ivMessage, ivRealName;
    /**
     * Callers must put a PersonalJob under "personalJob", because initData calls its getters
     * without a null check.
     */
    private PersonalJob currentPersonalJob;
    private String jobId;
    private String jobType;
    private String jobCity;
    private int jobSalary;
    private String personalAbility;
    private String userName;
    private String userSex;
    private String userAge;
    private String userId;
    private long create_time;
    private String update_time;
    private String jobState;
    private int salaryType;
    private String jobLocation;
    private String jobRequire;
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiuzhi_detail);

        currentPersonalJob = (PersonalJob) getIntent().getSerializableExtra("personalJob");
        initData();
        initView();
    }

    private void initData() {
        jobType = currentPersonalJob.getJobType();
        jobCity = currentPersonalJob.getJobCity();
        jobSalary = currentPersonalJob.getJobSalary();
        personalAbility = currentPersonalJob.getPersonalAbility();
        userName = currentPersonalJob.getUserName();
        userSex = currentPersonalJob.getUserSex();
        userAge = currentPersonalJob.getUserAge();
        create_time = currentPersonalJob.getCreateTime();
        jobState = currentPersonalJob.getJobState();
        jobLocation = currentPersonalJob.getJobLocation();
        userPhone = currentPersonalJob.getUserPhone();
        userId = currentPersonalJob.getUserId();
    }

    private void initView() {

        tvJobType = (TextView) findViewById(R.id.expectedWork_qiuzhi_detail);
        tvJobCity = (TextView) findViewById(R.id.workLocation_qiuzhi_detail);
        tvJobSalary = (TextView) findViewById(R.id.salaryExpectation_qiuzhi_detail);
        tvPeronalAbility = (TextView) findViewById(R.id.skillDescribe_qiuzhi_detail);
        tvUserNameSexAge = (TextView) findViewById(R.id.personalInfo_name_qiuzhi_detail);
        tvCreateTime = (TextView) findViewById(R.id.public_date_qiuzhi_detail);
        tvJobState = (TextView) findViewById(R.id.qiuzhi_state_detail);
        tvJobLocation = (TextView) findViewById(R.id.live_address_qiuzhi_detail);
        tvUserPhone = (TextView) findViewById(R.id.contactInfo_qiuzhi_detail);
        ivPhoneCall = (ImageView) findViewById(R.id.contact_phone_qiuzhi_detail);
        ivMessage = (ImageView) findViewById(R.id.contact_message_qiuzhi_detail);

        // The stored job type is a category id that is mapped to its display name. If no category
        // has that id, the text view keeps its layout text.
        if (Data.getInstance().getWorkerCategoryNewByIdNew(jobType) != null){
            tvJobType.setText(Data.getInstance().getWorkerCategoryNewByIdNew(jobType).getCategoryNameNew());
        }
        tvJobCity.setText(jobCity);
        // 1 = per day, 2 = per month, -2 = negotiable
        if (currentPersonalJob.getSalaryType() == 1){
            // For example, a salary of 200 with type 1 shows "200元/天". Any type other than 1, 2 or
            // -2 leaves the salary text unset.
            tvJobSalary.setText(jobSalary + "元/天");
        } else if (currentPersonalJob.getSalaryType() == 2){
            tvJobSalary.setText(jobSalary + "元/月");
        } else if (currentPersonalJob.getSalaryType() == -2){
            tvJobSalary.setText("面议");
        }
        tvPeronalAbility.setText(personalAbility);
        // Only "0" shows 男. Every other value shows 女. Calling equals here requires userSex to be
        // non-null.
        if (userSex.equals("0")){
            tvUserNameSexAge.setText(userName + " (男 "+ userAge + "岁)");
        } else {
            tvUserNameSexAge.setText(userName + " (女 "+ userAge + "岁)");
        }
        // The stored creation time is a long that DateUtil turns into display text.
        tvCreateTime.setText(DateUtil.getDateToString(create_time));
        tvJobLocation.setText(jobLocation);
        tvUserPhone.setText(userPhone);

        ivPhoneCall.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("求职详情");
    }

    @Override
    public void onClick(View v) {
        if (v == ivPhoneCall){
            // Dials the phone number copied from the posting in initData.
            DeviceUtil.dial(this,userPhone);
        }
        // The click is compared with each icon in turn, and the chat is opened only for the
        // message icon.
        if (v == ivMessage){
            Intent intent = new Intent(this, ChatActivity.class);
            // Passes the poster's user id and a fixed "聊天" title to ChatActivity as extras.
            intent.putExtra("userId",userId);
            intent.putExtra("title","聊天");
            startActivity(intent);
        }
    }
}
